-- Stand-in for the web gateway API server: the tables that only it reads, beside the office
-- schema (001_dao's schema.sql).

CREATE TABLE Technicians (
	pkTechnician BIGSERIAL PRIMARY KEY,
	lastName VARCHAR(60) NOT NULL,
	firstName VARCHAR(60) NOT NULL
);

CREATE TABLE Payers (
	pkPayer BIGSERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	addr1 VARCHAR(100),
	addr2 VARCHAR(100),
	city VARCHAR(60),
	state VARCHAR(2),
	postalCode VARCHAR(10),
	phone VARCHAR(30),
	insClaimIndFlag VARCHAR(2)
);

-- A patient's coverage: P primary, S secondary. subscriberDOB is kept in HL7 form, yyyyMMdd.
CREATE TABLE PatientInsurance (
	pkPatientInsurance BIGSERIAL PRIMARY KEY,
	fkPatient BIGINT NOT NULL REFERENCES Patients,
	fkPayer BIGINT NOT NULL REFERENCES Payers,
	payerResponsibilityCode CHAR(1) NOT NULL,
	planName VARCHAR(100),
	groupNumber VARCHAR(30),
	insurancePolicyNumber VARCHAR(30),
	effectiveStartDate DATE,
	effectiveEndDate DATE,
	relationship2patient VARCHAR(2) NOT NULL DEFAULT '18',
	subscriberLastName VARCHAR(60),
	subscriberFirstName VARCHAR(60),
	subscriberMiddleName VARCHAR(60),
	subscriberSuffix VARCHAR(10),
	subscriberDOB VARCHAR(8),
	subscriberAddr1 VARCHAR(100),
	subscriberAddr2 VARCHAR(100),
	subscriberCity VARCHAR(60),
	subscriberState VARCHAR(2),
	subscriberPostalCode VARCHAR(10),
	subscriberGenderCode CHAR(1),
	subscriberSSNum VARCHAR(11)
);

CREATE TABLE ResponsibleParties (
	pkResponsibleParty BIGSERIAL PRIMARY KEY,
	fkPatient BIGINT NOT NULL REFERENCES Patients,
	lastName VARCHAR(60),
	firstName VARCHAR(60),
	middleName VARCHAR(60),
	addr1 VARCHAR(100),
	addr2 VARCHAR(100),
	city VARCHAR(60),
	state VARCHAR(2),
	postalCode VARCHAR(10),
	phone VARCHAR(30),
	email VARCHAR(100),
	relationShip VARCHAR(20)
);
