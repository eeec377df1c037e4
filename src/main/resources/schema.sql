CREATE DATABASE IF NOT EXISTS cgpa;
CREATE USER IF NOT EXISTS 'cgpa'@'localhost' IDENTIFIED BY 'cgpa';
GRANT ALL PRIVILEGES ON cgpa.* TO 'cgpa'@'localhost';

CREATE TABLE IF NOT EXISTS cgpa.grades (
    id VARCHAR(64) PRIMARY KEY,
    grade FLOAT NOT NULL
);

CREATE TABLE IF NOT EXISTS cgpa.users (
    email VARCHAR(255) PRIMARY KEY,
    name VARCHAR(255),
    surname VARCHAR(255),
    salary INT,
    phone VARCHAR(64),
    cname VARCHAR(255)
);
