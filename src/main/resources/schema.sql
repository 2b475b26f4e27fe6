CREATE TABLE IF NOT EXISTS lb_user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(64) NOT NULL,
    password VARCHAR(64) NOT NULL
);

-- admin / admin123
INSERT IGNORE INTO lb_user (id, username, password) VALUES (1, 'admin', '0192023a7bbd73250516f069df18b500');

CREATE TABLE IF NOT EXISTS lb_view (
    id VARCHAR(32) PRIMARY KEY,
    title VARCHAR(255),
    config LONGTEXT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS lb_dashboard (
    id VARCHAR(32) PRIMARY KEY,
    name VARCHAR(255),
    config LONGTEXT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS link (
    id INT AUTO_INCREMENT PRIMARY KEY,
    token VARCHAR(64),
    type VARCHAR(16),
    object_id VARCHAR(32),
    minutes INT,
    start_time DATETIME,
    end_time DATETIME
);

CREATE TABLE IF NOT EXISTS lb_variable (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(16),
    content TEXT,
    value TEXT,
    value_type VARCHAR(16),
    expire_timestamp BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
