/*
 * Turns bar-chart axis values into labels built from a JSON array of course modules. Each label is
 * the module's percentage followed by its name, with the spaces in that name turned into line
 * breaks. Its private helpers split a running day count into a year, a month and a day of the
 * month, using a fixed table of years and the real month lengths.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONException;

public class DayAxisValueFormatter extends ValueFormatter {
    /**
     * Kept as the same array object it was given; entries are read each time a label is built.
     */
    private final JSONArray dashboard_chart_data_array;
    private final BarLineChartBase<?> chart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart, JSONArray chart_data) {
        this.chart = chart;
        this.dashboard_chart_data_array= chart_data;
    }

    private final String[] mMonths = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };


    /**
     * The axis value is a 1-based index into the array. For example, 1 with
     * {"course_module_percentage":"87.5","course_module_name":"Unit One"} gives "87.5%
     * Unit\nOne". Percentages above 100 show as "100%". A missing entry, such as value 0, gives
     * "0.0%    " with no name; a percentage that is not a number, such as "", gives "0.0%".
     */
    @Override
    public String getFormattedValue(float value) {
        // The cast drops the fraction, so 2.7 reads the second entry.
        int days = (int) value;

        int year = determineYear(days);

        int month = determineMonth(days);


        String details = "";
        try {
            details = dashboard_chart_data_array.getJSONObject(days-1).getString("course_module_name");
            details = details.replace(" ","\n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String returned_value = "";
        float returned_percentage = 0f;
        try {
            returned_value = dashboard_chart_data_array.getJSONObject(days-1).getString("course_module_percentage");
            returned_value =  returned_value.replace(" ","\n");
            returned_percentage = Float.parseFloat(returned_value);
        } catch (JSONException | NumberFormatException e) {
            returned_value = "0.0";
            e.printStackTrace();
        }
        // The cap applies to the label only; a value of 100 or less keeps its original text.
        if(returned_percentage>100){
            returned_value = "100%";
        }
        else{
            returned_value = returned_value +"%";
        }
        returned_value = returned_value +"    "+ details;

        return returned_value;
    }

    /**
     * Gives the length of a 0-based month. A year before 1582 is a leap year every fourth year,
     * counting year 0 and below shifted by one. After 1582 the Gregorian rule holds, so 1900 has
     * 28 February days and 2000 has 29; 1582 itself gets 28.
     */
    private int getDaysForMonth(int month, int year) {

        // month is 0-based

        if (month == 1) {
            boolean is29Feb = false;

            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);

            return is29Feb ? 29 : 28;
        }

        // These four are April, June, September and November.
        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Adds month lengths until the total reaches dayOfYear, wrapping after December. For 32,
     * January brings the total to 31 and February to 59, giving 1; 0 gives 0.
     */
    private int determineMonth(int dayOfYear) {

        int month = -1;
        int days = 0;

        while (days < dayOfYear) {
            month = month + 1;

            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    /**
     * Subtracts the lengths of the months before month; 40 with month 1 gives 40 - 31 = 9.
     */
    private int determineDayOfMonth(int days, int month) {

        int count = 0;
        int daysForMonths = 0;

        while (count + 1 <= month) {

            int year = determineYear(daysForMonths);
            daysForMonths += getDaysForMonth(count % 12, year);
            count = count + 1;
        }

        return days - daysForMonths;
    }

    /**
     * Fixed bands of day counts, so 400 gives 2017 and anything past 1458 gives 2020.
     */
    private int determineYear(int days) {

        if (days <= 366)
            return 2016;
        else if (days <= 730)
            return 2017;
        else if (days <= 1094)
            return 2018;
        else if (days <= 1458)
            return 2019;
        else
            return 2020;

    }
}
