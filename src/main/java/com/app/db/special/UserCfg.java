/*
 * One settings row: an id, the key k, and three optional value columns for a string, an int and a
 * date.
 */
package com.app.db.special;

import java.util.Date;

public class UserCfg {

    /**
     * UserData always creates rows with a null id.
     */
    private Long id;
    private String k;
    private String v_str;
    /**
     * The int is boxed so that an absent value (null) can be told apart from 0; getIntCfg relies
     * on this to fall back to its default.
     */
    private Integer v_int;
    private java.util.Date v_date;

    public UserCfg() {
    }

    public UserCfg(Long id) {
        this.id = id;
    }

    public UserCfg(Long id, String k, String v_str, Integer v_int, java.util.Date v_date) {
        this.id = id;
        this.k = k;
        this.v_str = v_str;
        this.v_int = v_int;
        this.v_date = v_date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV_str() {
        return v_str;
    }

    public void setV_str(String v_str) {
        this.v_str = v_str;
    }

    public Integer getV_int() {
        return v_int;
    }

    public void setV_int(Integer v_int) {
        this.v_int = v_int;
    }

    public java.util.Date getV_date() {
        return v_date;
    }

    public void setV_date(java.util.Date v_date) {
        this.v_date = v_date;
    }

}
