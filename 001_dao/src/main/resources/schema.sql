-- The office database, for PostgreSQL: every table that the DAO SQL and the shared classes read.
-- Keys are made by the database. Unquoted names fold to lower case, so the DAO's mixed
-- spellings (Examdocuments, images, MMeSignXRef) reach these tables.

CREATE TABLE Providers (
	pkProvider BIGSERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	phone VARCHAR(30),
	fax VARCHAR(30),
	contact VARCHAR(100),
	contactEmail VARCHAR(100),
	statusFlag CHAR(1) NOT NULL DEFAULT 'A',
	-- 'Y' marks the office's own radiology company, the default provider
	defaultFlag CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE ClinicianGroups (
	pkClinicianGroup BIGSERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	statusFlag CHAR(1),
	fkEmr BIGINT,
	emrName VARCHAR(100),
	emrStatusFlag CHAR(1),
	emrHoldForReview CHAR(1)
);

CREATE TABLE ReferringPhysicians (
	pkReferringPhysician BIGSERIAL PRIMARY KEY,
	lastName VARCHAR(60) NOT NULL,
	firstName VARCHAR(60) NOT NULL,
	middleName VARCHAR(60),
	suffix VARCHAR(10),
	degree VARCHAR(10),
	physicianID VARCHAR(20),
	statusFlag CHAR(1) NOT NULL DEFAULT 'A',
	fkClinicianGroup BIGINT REFERENCES ClinicianGroups,
	esignLastMailed TIMESTAMP,
	lastUpdatedTS TIMESTAMP
);

CREATE TABLE ClinicianUsers (
	pkClinicianUser BIGSERIAL PRIMARY KEY,
	fkMainEntityID BIGINT NOT NULL,
	fkReferringPhysician BIGINT REFERENCES ReferringPhysicians,
	userName VARCHAR(60)
);

CREATE TABLE ClinicianTempUsers (
	pkClinicianTempUser BIGSERIAL PRIMARY KEY,
	fkMainEntityID BIGINT NOT NULL,
	publishingEntity CHAR(1),
	userName VARCHAR(60)
);

CREATE TABLE Facilities (
	pkFacility BIGSERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	phone VARCHAR(30),
	addr1 VARCHAR(100),
	addr2 VARCHAR(100),
	city VARCHAR(60),
	state VARCHAR(2),
	postalCode VARCHAR(10),
	billingEmail VARCHAR(100),
	placeOfServiceCode VARCHAR(2)
);

CREATE TABLE Patients (
	pkPatient BIGSERIAL PRIMARY KEY,
	fkFacility BIGINT REFERENCES Facilities,
	emrPatientid VARCHAR(30),
	altPatientId VARCHAR(30),
	lastName VARCHAR(60) NOT NULL,
	firstName VARCHAR(60) NOT NULL,
	middleName VARCHAR(60),
	suffix VARCHAR(10),
	dob DATE,
	genderCode CHAR(1),
	maritalStatus CHAR(1),
	SSNum VARCHAR(11),
	phone VARCHAR(30),
	addr1 VARCHAR(100),
	addr2 VARCHAR(100),
	city VARCHAR(60),
	state VARCHAR(2),
	postalCode VARCHAR(10),
	roomNum VARCHAR(20)
);

CREATE TABLE ClinicianPatientXref (
	pkClinicianPatientXref BIGSERIAL PRIMARY KEY,
	fkClinicianGroup BIGINT NOT NULL REFERENCES ClinicianGroups,
	fkPatient BIGINT NOT NULL REFERENCES Patients
);

CREATE TABLE Exams (
	pkExam BIGSERIAL PRIMARY KEY,
	fkPatient BIGINT NOT NULL REFERENCES Patients,
	fkReferringPhysician BIGINT REFERENCES ReferringPhysicians,
	fkTechnician BIGINT,
	examRequested TEXT,
	reasonOrdered TEXT,
	scheduleServiceDate DATE,
	scheduleServiceTime TIME,
	emrOrderid VARCHAR(30),
	orderCompleteTS TIMESTAMP,
	servicePriority CHAR(1) NOT NULL DEFAULT 'C',
	orderPersonName VARCHAR(60),
	imageViews INTEGER NOT NULL DEFAULT 0,
	procedureType VARCHAR(60),
	techComments TEXT
);

CREATE TABLE ExamDocuments (
	pkExamDocument BIGSERIAL PRIMARY KEY,
	fkExam BIGINT NOT NULL REFERENCES Exams,
	fkRadiologyGroup BIGINT REFERENCES Providers,
	documentFinal CHAR(1) NOT NULL DEFAULT 'N',
	transcribeTS TIMESTAMP,
	cptOrderData TEXT,
	findings TEXT,
	conclusions TEXT,
	performingDoctor VARCHAR(100),
	doctorSignedOn TIMESTAMP
);

CREATE TABLE Images (
	pkImage BIGSERIAL PRIMARY KEY,
	fkExam BIGINT NOT NULL REFERENCES Exams,
	fileName VARCHAR(255)
);

CREATE TABLE MMeSignXref (
	pkMMeSignXref BIGSERIAL PRIMARY KEY,
	fkExam BIGINT NOT NULL REFERENCES Exams,
	fkReferringPhysician BIGINT NOT NULL REFERENCES ReferringPhysicians,
	rejectedFlag CHAR(1) NOT NULL DEFAULT 'N',
	timeSigned TIMESTAMP,
	eSignature VARCHAR(100),
	comments TEXT
);

CREATE TABLE OtherDocuments (
	pkOtherDocument BIGSERIAL PRIMARY KEY,
	fkExam BIGINT NOT NULL REFERENCES Exams,
	description VARCHAR(255),
	mimeType VARCHAR(100),
	docFilePath VARCHAR(255),
	docTS TIMESTAMP
);

CREATE TABLE ProcedureTypes (
	pkProcedureType BIGSERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL
);
