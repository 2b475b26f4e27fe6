DELETE FROM lb_view;
DELETE FROM lb_dashboard;
DELETE FROM link;
DELETE FROM lb_variable;
UPDATE lb_user SET password = '0192023a7bbd73250516f069df18b500' WHERE id = 1;
