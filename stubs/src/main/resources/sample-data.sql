-- Stand-in for the web gateway API server: a small sample office for a first run, loaded into
-- a fresh schema (keys start at 1). Phones are kept in HL7 form.

INSERT INTO Providers (name, phone, fax, contact, contactEmail, statusFlag, defaultFlag) VALUES
	('Metro Imaging Associates', '(312)555-0100', '(312)555-0101', 'Dana Reyes', 'dana@metroimaging.example', 'A', 'Y'),
	('North Radiology', '(312)555-0200', '(312)555-0201', 'Lee Park', 'lee@northrad.example', 'A', 'N'),
	('South Radiology Group', '(312)555-0300', '(312)555-0301', 'Kim Ford', 'kim@southrad.example', 'A', 'N'),
	('Closed Radiology', '(312)555-0400', NULL, NULL, NULL, 'I', 'N');

INSERT INTO Facilities (name, phone, addr1, addr2, city, state, postalCode, billingEmail, placeOfServiceCode) VALUES
	('Oak Manor Nursing Home', '(312)555-1000', '100 Oak Ave', 'Suite 2', 'Chicago', 'IL', '60601', 'billing@oakmanor.example', '31'),
	('Home Visits', '(312)555-2000', '1 Main St', NULL, 'Chicago', 'IL', '60602', 'billing@homevisits.example', '12');

INSERT INTO Technicians (lastName, firstName) VALUES ('Ng', 'Sam'), ('Ortiz', 'Rae');

INSERT INTO ReferringPhysicians (lastName, firstName, middleName, degree, physicianID, statusFlag) VALUES
	('Smith', 'John', 'A', 'MD', '1234567890', 'A'),
	('Jones', 'Mary', NULL, 'DO', '1987654321', 'A');

INSERT INTO Patients (fkFacility, emrPatientid, altPatientId, lastName, firstName, middleName, dob, genderCode, maritalStatus, SSNum, phone, addr1, city, state, postalCode, roomNum) VALUES
	(1, 'EMR100', 'ALT100', 'Doe', 'Jane', 'Q', '1940-05-06', 'F', 'W', '123456789', '(312)555-3000', '5 Elm St', 'Chicago', 'IL', '60603', '12B'),
	(2, 'EMR200', NULL, 'Brown', 'Carl', NULL, '1950-07-08', 'M', 'M', '234567890', '(312)555-4000', '9 Birch Rd', 'Evanston', 'IL', '60201', NULL),
	(1, 'EMR300', NULL, 'Green', 'Ida', NULL, '1935-01-02', 'F', 'S', NULL, NULL, NULL, NULL, NULL, NULL, '3A');

INSERT INTO Payers (name, addr1, city, state, postalCode, phone, insClaimIndFlag) VALUES
	('Medicare Part B', '1 Federal Plaza', 'Baltimore', 'MD', '21244', '8005550000', 'MB'),
	('Blue Shield', '2 Blue Way', 'Chicago', 'IL', '60604', '(800)555-1111', 'BL');

INSERT INTO PatientInsurance (fkPatient, fkPayer, payerResponsibilityCode, planName, groupNumber, insurancePolicyNumber, effectiveStartDate, effectiveEndDate, relationship2patient,
	subscriberLastName, subscriberFirstName, subscriberDOB, subscriberAddr1, subscriberCity, subscriberState, subscriberPostalCode, subscriberGenderCode, subscriberSSNum) VALUES
	(1, 1, 'P', 'Medicare B', 'G100', 'MBI1234', '2020-01-01', NULL, '18', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
	(1, 2, 'S', 'Blue PPO', 'G200', 'BS5678', '2021-01-01', '2027-12-31', '01', 'Doe', 'Richard', '19380304', '5 Elm St', 'Chicago', 'IL', '60603', 'M', '345678901');

INSERT INTO ResponsibleParties (fkPatient, lastName, firstName, addr1, city, state, postalCode, phone, email, relationShip) VALUES
	(1, 'Doe', 'Richard', '5 Elm St', 'Chicago', 'IL', '60603', '3125555000', 'rdoe@example.com', 'Spouse');

INSERT INTO Exams (fkPatient, fkReferringPhysician, fkTechnician, examRequested, reasonOrdered, scheduleServiceDate, scheduleServiceTime, emrOrderid, orderCompleteTS, servicePriority, orderPersonName, imageViews, procedureType, techComments) VALUES
	(1, 1, 1, E'73560-(LT) X-RAY KNEE 1-2 VIEWS\n71045 CHEST 1 VIEW', E'Fall\nKnee pain', '2026-12-01', '09:30', 'ORD-1', '2026-12-01 10:15:00', 'A', 'Nurse Kay', 3, 'X-Ray', 'Patient in wheelchair'),
	(2, 2, 2, '71046 CHEST 2 VIEWS', 'Cough', '2026-12-01', '11:00', NULL, '2026-12-01 11:40:00', 'C', 'Dr Jones', 2, 'X-Ray', NULL),
	(3, 1, 1, '72100 LUMBAR SPINE', 'Back pain', '2026-12-01', '13:00', NULL, NULL, 'B', 'Nurse Kay', 2, 'X-Ray', NULL),
	(1, 1, 2, '73610-(RT) X-RAY ANKLE 3 VIEWS', 'Swelling', '2026-12-02', '08:00', 'ORD-4', '2026-12-02 08:30:00', 'C', 'Nurse Kay', 3, 'X-Ray', NULL);

INSERT INTO ExamDocuments (fkExam, fkRadiologyGroup, documentFinal, transcribeTS, cptOrderData, findings, conclusions, performingDoctor, doctorSignedOn) VALUES
	(1, 2, 'Y', '2026-12-01 12:00', E'73560-(LT) X-RAY KNEE 1-2 VIEWS\n71045 CHEST 1 VIEW', E'No fracture.\nLungs are clear.', 'Normal knee and chest.', 'Dr. Alan Reed', '2026-12-01 12:30'),
	(1, 2, 'N', '2026-12-01 12:05', '71045 CHEST 1 VIEW', 'Draft.', 'Draft.', 'Dr. Alan Reed', NULL),
	(2, 1, 'Y', '2026-12-01 13:00', '71046 CHEST 2 VIEWS', 'Mild effusion.', 'Small left effusion.', 'Dr. Bea Cole', '2026-12-01 13:20'),
	(3, 3, 'N', '2026-12-01 14:00', '72100 LUMBAR SPINE', 'Draft.', 'Draft.', 'Dr. Cy Hale', NULL),
	(4, 3, 'Y', '2026-12-02 09:00', '73610-(RT) X-RAY ANKLE 3 VIEWS', E'Soft tissue swelling.\nNo joint effusion.', 'No fracture.', 'Dr. Cy Hale', '2026-12-02 09:10'),
	(4, 3, 'Y', '2026-12-02 15:00', '73610-(RT) X-RAY ANKLE 3 VIEWS', 'Addendum: no change.', 'No fracture.', 'Dr. Cy Hale', '2026-12-02 15:05');
