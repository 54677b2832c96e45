-- ihotel schema, applied at every start (spring.sql.init.mode=always); safe to run again.
CREATE TABLE IF NOT EXISTS hotel_admin (
    id BIGINT PRIMARY KEY,
    username VARCHAR(64) NOT NULL,
    password VARCHAR(100),
    phone VARCHAR(20),
    admin_type VARCHAR(2),
    authority VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS hotel_department (
    id BIGINT PRIMARY KEY,
    name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS hotel_staff (
    id BIGINT PRIMARY KEY,
    username VARCHAR(64),
    phone VARCHAR(20),
    departid VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS hotel_user (
    id BIGINT PRIMARY KEY,
    card_number VARCHAR(64),
    name VARCHAR(64),
    identity_type VARCHAR(8),
    tel_phone VARCHAR(20),
    head_image VARCHAR(255),
    statu VARCHAR(2)
);
CREATE TABLE IF NOT EXISTS hotel_ic (
    id BIGINT PRIMARY KEY,
    card_number VARCHAR(64),
    room_no VARCHAR(32),
    holder_name VARCHAR(64),
    user_type VARCHAR(2),
    take_time DATETIME,
    failure_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    statu VARCHAR(2) DEFAULT '1',
    lock_user_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS hotel_fingerprint (
    id BIGINT PRIMARY KEY,
    fingerprint_number VARCHAR(255),
    room_no VARCHAR(32),
    holder_name VARCHAR(64),
    user_type VARCHAR(2),
    take_time DATETIME,
    failure_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    statu VARCHAR(2) DEFAULT '1',
    lock_user_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS hotel_order (
    id BIGINT PRIMARY KEY,
    order_no VARCHAR(64),
    user_flag VARCHAR(64),
    user_name VARCHAR(64),
    user_phone VARCHAR(20),
    room_id BIGINT,
    room_no VARCHAR(32),
    room_type_id BIGINT,
    room_type_name VARCHAR(64),
    room_type_master_img VARCHAR(255),
    enable_start_time DATETIME,
    enable_end_time DATETIME,
    may_into_time DATETIME,
    pay_amount DECIMAL(10,2),
    remark VARCHAR(255),
    order_statu VARCHAR(2),
    biz_statu VARCHAR(2),
    delete_flag VARCHAR(2),
    pay_time DATETIME,
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS hotel_order_bill (
    id BIGINT PRIMARY KEY,
    hotel_order_id BIGINT,
    room_id BIGINT,
    start_of_water VARCHAR(32),
    end_of_water VARCHAR(32),
    start_of_electric VARCHAR(32),
    end_of_electric VARCHAR(32),
    price_of_water VARCHAR(32),
    price_of_electric VARCHAR(32),
    total_free DECIMAL(12,4),
    discount_free DECIMAL(12,4),
    should_free DECIMAL(12,4),
    real_free DECIMAL(12,4),
    statu VARCHAR(2),
    finish_time DATETIME,
    remark VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS hotel_order_refund (
    id BIGINT PRIMARY KEY,
    order_no VARCHAR(64),
    refund_order_no VARCHAR(64),
    refund_amount INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS room (
    id BIGINT PRIMARY KEY,
    room_no VARCHAR(32),
    build VARCHAR(32),
    floor VARCHAR(32),
    room_type_id BIGINT,
    room_type_name VARCHAR(64),
    enable_use VARCHAR(2),
    electric_type VARCHAR(2)
);
CREATE TABLE IF NOT EXISTS room_type (
    id BIGINT PRIMARY KEY,
    type_name VARCHAR(64),
    usual_price DECIMAL(10,2),
    discount_price DECIMAL(10,2),
    type_short_desc VARCHAR(255),
    type_desc TEXT,
    room_num INT,
    type_image VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS room_third_setting (
    id BIGINT PRIMARY KEY,
    room_id BIGINT,
    water_id VARCHAR(64),
    electric_id VARCHAR(64),
    lock_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS room_realtime_statu (
    id BIGINT PRIMARY KEY,
    room_id BIGINT,
    room_type_id BIGINT,
    biz_id BIGINT,
    statu VARCHAR(2),
    start_time DATETIME,
    end_time DATETIME,
    remark VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS room_door_lock_data (
    id BIGINT PRIMARY KEY,
    room_id BIGINT,
    order_id BIGINT,
    lock_id VARCHAR(64),
    lock_user_id VARCHAR(64),
    lock_realtime_password VARCHAR(64),
    start_time DATETIME,
    end_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS hotel_statistical_report (
    id BIGINT PRIMARY KEY,
    time DATETIME,
    water_payment DECIMAL(12,2),
    electric_payment DECIMAL(12,2),
    refund_payment DECIMAL(12,2),
    total_payment DECIMAL(12,2)
);
CREATE TABLE IF NOT EXISTS system_notice (
    id BIGINT PRIMARY KEY,
    title VARCHAR(128),
    content VARCHAR(1000),
    type VARCHAR(32),
    read_flag VARCHAR(2),
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS system_setting (
    id BIGINT PRIMARY KEY,
    deposit DECIMAL(10,2),
    pre_day INT,
    price_of_water DECIMAL(10,2),
    price_of_electric DECIMAL(10,2),
    free_quota_of_water DECIMAL(10,2),
    free_quota_of_electric DECIMAL(10,2),
    free_total DECIMAL(10,2),
    turn_off_time INT
);
INSERT IGNORE INTO system_setting VALUES (1, 200.00, 7, 3.50, 0.60, 5.00, 50.00, 47.50, 30);
-- first super admin: admin / admin123
INSERT IGNORE INTO hotel_admin VALUES (1, 'admin', '$2a$10$dxz8zDMVTxJHHWaaHfXok.mGTUydIu43HmIIlvVDbYbj6pBKE9FYG', '13800000000', '1', '首页/订单管理/房间管理/员工管理/报表/系统通知/系统设置');
