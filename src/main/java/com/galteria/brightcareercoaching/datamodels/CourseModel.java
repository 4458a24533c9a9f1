package com.galteria.brightcareercoaching.datamodels;

/**
 * A feedback course entry. TraningFeedbackFragment only declares a list of these.
 */
public class CourseModel {
}
