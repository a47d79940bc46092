-- Stand-in for the SQL Server database: MariaDB's database dbo plays the schema [dbo], with one
-- table a result set and the three procedures the project calls. It holds no rows: insert your own.
-- Load it with: mariadb -uroot < stubs/centralfee.sql (again at will; it keeps the rows).
CREATE DATABASE IF NOT EXISTS dbo;
USE dbo;

CREATE TABLE IF NOT EXISTS B9_Inpatient_First (seq INT NOT NULL PRIMARY KEY, field1 VARCHAR(50), field2 VARCHAR(50), field3 VARCHAR(50));
CREATE TABLE IF NOT EXISTS B9_Inpatient_Second (seq INT NOT NULL PRIMARY KEY, field1 VARCHAR(50), field2 VARCHAR(50), field3 VARCHAR(50));
CREATE TABLE IF NOT EXISTS B3_Outpatient (seq INT NOT NULL PRIMARY KEY, field1 VARCHAR(50), field2 VARCHAR(50), field3 VARCHAR(50));
CREATE TABLE IF NOT EXISTS B5_Pharmacy (seq INT NOT NULL PRIMARY KEY, field1 VARCHAR(50), field2 VARCHAR(50), field3 VARCHAR(50));

DELIMITER //
CREATE OR REPLACE PROCEDURE Build_B9_Inpatient_Report()
BEGIN
    SELECT field1, field2, field3 FROM B9_Inpatient_First ORDER BY seq;
    SELECT field1, field2, field3 FROM B9_Inpatient_Second ORDER BY seq;
END//
CREATE OR REPLACE PROCEDURE Build_B3_OutPatient_Report()
BEGIN
    SELECT field1, field2, field3 FROM B3_Outpatient ORDER BY seq;
END//
CREATE OR REPLACE PROCEDURE Build_B5_Pharmacy_Report()
BEGIN
    SELECT field1, field2, field3 FROM B5_Pharmacy ORDER BY seq;
END//
DELIMITER ;

-- The login that config.properties and stubs/runner.properties use.
CREATE USER IF NOT EXISTS 'centralfee'@'%' IDENTIFIED BY 'centralfee';
GRANT SELECT, INSERT, DELETE, EXECUTE ON dbo.* TO 'centralfee'@'%';
