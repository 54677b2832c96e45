-- The database and the user that application.yml names (Debian's MariaDB lets root in only through
-- its socket): mysql -uroot < db/user.sql
CREATE DATABASE IF NOT EXISTS ihotel DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'ihotel'@'localhost' IDENTIFIED BY 'ihotel';
CREATE USER IF NOT EXISTS 'ihotel'@'127.0.0.1' IDENTIFIED BY 'ihotel';
GRANT ALL ON ihotel.* TO 'ihotel'@'localhost';
GRANT ALL ON ihotel.* TO 'ihotel'@'127.0.0.1';
