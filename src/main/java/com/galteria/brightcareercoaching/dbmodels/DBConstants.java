/*
 * Holds string constants named after student, parent and guardian profile fields; the class has no
 * annotations and maps to no table.
 */
package com.galteria.brightcareercoaching.dbmodels;

public class DBConstants {

    public static final String studentPhone = "student_phone";
    public static final String userFullName = "user_fullname";
    public static final String userId = "userid";
    public static final String userEmail = "useremail";
    public static final String studentPinCode = "student_pincode";
    public static final String studentImage = "student_image";
    public static final String studentCity = "student_city";
    public static final String studentAddress = "student_address";
    /**
     * Values do not always follow the constant names: studentAdhar is "student_aadhar" and
     * studentState is "student_state_id", so copy the value, not the name.
     */
    public static final String studentAdhar = "student_aadhar";
    public static final String studentState= "student_state_id";
    public static final String fathersName = "father_name";
    public static final String fathersNumber = "father_phone_no";
    public static final String fathersEmail = "father_mail_address";
    public static final String mothersName = "mother_name";
    public static final String mothersNumber = "mother_phone_no";
    public static final String mothersEmail = "mother_mail_address";
    public static final String guardiansName = "guardian_name";
    /**
     * The parent numbers end in _phone_no, while this guardian key ends in _phone only.
     */
    public static final String guardiansNumber = "guardian_phone";
    public static final String guardiansEmail = "guardian_email";
    public static final String guardiansAddress = "guardian_address";
    public static final String guardianJson = "guardian_data";

    /**
     * This key has no guardian prefix, unlike the other guardian values.
     */
    public static final String guardiansEmergencyNo = "emergency_phone";

}
