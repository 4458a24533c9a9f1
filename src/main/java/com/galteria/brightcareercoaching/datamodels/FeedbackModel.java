package com.galteria.brightcareercoaching.datamodels;

/**
 * One feedback question and the answer given to it; "" means not answered yet.
 */
public class FeedbackModel {
    private String question, questionID, response;

    public FeedbackModel(String question, String questionID, String response) {
        this.question = question;
        this.questionID = questionID;
        this.response = response;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
