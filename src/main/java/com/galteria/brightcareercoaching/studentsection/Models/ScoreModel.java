/*
 * Carries one scored question for display: the question text, the correct and student answers, a
 * status string and the item's JSON, all set together by the constructor.
 */
package com.galteria.brightcareercoaching.studentsection.Models;

import org.json.JSONObject;

public class ScoreModel {
    private String question,correctAns,studentAns,status;
    public JSONObject item_json_object;

     public ScoreModel(String question, String correctAns, String studentAns, String status, JSONObject item_json_object) {
        this.question = question;
        this.correctAns = correctAns;
        this.studentAns = studentAns;
        this.status = status;
        this.item_json_object=item_json_object;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    /**
     * Maps both a Java null and the literal text "null" in any case to "Not Attempted", so this
     * getter never returns null.
     */
    public String getStudentAns() {
        if(studentAns!=null){
            if(studentAns.equalsIgnoreCase("null"))
                return "Not Attempted";
            else
                return studentAns;
        }else{
            return "Not Attempted";
        }
    }

    public void setStudentAns(String studentAns) {
        this.studentAns = studentAns;
    }

    /**
     * Returned as stored; ScoreAdapter parses it as an integer.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
