/*
 * Callback contract for a request: failure, string response, or internetFailure.
 */
package com.galteria.brightcareercoaching.data;

public interface onResponse {

    void onfailure();

    void onrespose(String response);

    void internetFailure();

}
