/*
 * Holds one snapshot of local and global case figures as twelve String fields in snake_case, with
 * getters and setters whose names copy that spelling. No figure is parsed or compared, so counts
 * stay text and a missing one stays null.
 */
package com.dorbetor.mobile.models.corona;

import java.io.Serializable;

// Model of the CoronaStat payload: the fields the screens read and write.
public class CoronaStat implements Serializable {

    /**
     * Field and accessor names keep the snake_case form, so renaming one changes any key that is
     * matched by field name.
     */
    private String update_date_time;
    /**
     * The counts are strings, so a display can show them as they are, but any sum or difference
     * needs a parse that fails on null or non-numeric text.
     */
    private String local_total_cases;
    private String local_new_cases;
    /**
     * Nothing links new cases, deaths or recoveries to their totals, so inconsistent figures are
     * stored without complaint.
     */
    private String local_total_number_of_individuals_in_hospitals;
    private String local_recovered;
    private String local_new_deaths;
    private String local_deaths;
    /**
     * The global figures mirror the local ones field by field and are equally unchecked.
     */
    private String global_total_cases;
    private String global_new_cases;
    private String global_recovered;
    private String global_new_deaths;
    private String global_deaths;

    public String getUpdate_date_time() {
        return update_date_time;
    }

    public void setUpdate_date_time(String update_date_time) {
        this.update_date_time = update_date_time;
    }

    public String getLocal_total_cases() {
        return local_total_cases;
    }

    public void setLocal_total_cases(String local_total_cases) {
        this.local_total_cases = local_total_cases;
    }

    public String getLocal_new_cases() {
        return local_new_cases;
    }

    public void setLocal_new_cases(String local_new_cases) {
        this.local_new_cases = local_new_cases;
    }

    public String getLocal_total_number_of_individuals_in_hospitals() {
        return local_total_number_of_individuals_in_hospitals;
    }

    public void setLocal_total_number_of_individuals_in_hospitals(String local_total_number_of_individuals_in_hospitals) {
        this.local_total_number_of_individuals_in_hospitals = local_total_number_of_individuals_in_hospitals;
    }

    public String getLocal_recovered() {
        return local_recovered;
    }

    public void setLocal_recovered(String local_recovered) {
        this.local_recovered = local_recovered;
    }

    public String getLocal_new_deaths() {
        return local_new_deaths;
    }

    public void setLocal_new_deaths(String local_new_deaths) {
        this.local_new_deaths = local_new_deaths;
    }

    public String getLocal_deaths() {
        return local_deaths;
    }

    public void setLocal_deaths(String local_deaths) {
        this.local_deaths = local_deaths;
    }

    public String getGlobal_total_cases() {
        return global_total_cases;
    }

    public void setGlobal_total_cases(String global_total_cases) {
        this.global_total_cases = global_total_cases;
    }

    public String getGlobal_new_cases() {
        return global_new_cases;
    }

    public void setGlobal_new_cases(String global_new_cases) {
        this.global_new_cases = global_new_cases;
    }

    public String getGlobal_recovered() {
        return global_recovered;
    }

    public void setGlobal_recovered(String global_recovered) {
        this.global_recovered = global_recovered;
    }

    public String getGlobal_new_deaths() {
        return global_new_deaths;
    }

    public void setGlobal_new_deaths(String global_new_deaths) {
        this.global_new_deaths = global_new_deaths;
    }

    public String getGlobal_deaths() {
        return global_deaths;
    }

    public void setGlobal_deaths(String global_deaths) {
        this.global_deaths = global_deaths;
    }
}
