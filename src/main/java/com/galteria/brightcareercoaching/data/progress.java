/*
 * Callback contract reporting per, speed and remtime, then failed or completed.
 */
package com.galteria.brightcareercoaching.data;

public interface progress {

    void progress(double per, float speed, long remtime);

    void failed();

    void completed();

}
