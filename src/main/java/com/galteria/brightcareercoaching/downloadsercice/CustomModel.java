/*
 * Process-wide relay that lets download code report results to whichever screen is listening. One
 * lazily created instance holds the listeners that callers register. changeState forwards a state
 * string and a content type to the single state listener and drops the call when none is set. The
 * network and home-list callbacks are only stored in public fields; this class never invokes them.
 */
package com.galteria.brightcareercoaching.downloadsercice;

public class CustomModel {

    private static CustomModel mInstance= null;

    private OnCustomStateListener mListener;
    public CheckInternetandstartProcess mNetListener;
    public ShowListInsideHome mShowListInsideHome;


    private CustomModel(){

    }

    public static CustomModel getInstance(){
        if(mInstance == null)
        {
            mInstance = new CustomModel();
        }
        return mInstance;
    }

    public void setListenerFornet(CheckInternetandstartProcess mNetListener){
        this.mNetListener=mNetListener;
    }

    /**
     * Only one state listener is held, so each call replaces the previous one; passing null
     * silences changeState.
     */
    public void setListener(OnCustomStateListener listener){
        this.mListener = listener;
    }

    public void changeState(String state, String contentType) {
        if (mListener != null){
            notifyStateChange(state, contentType);
        }
    }

    private void notifyStateChange(String state, String contentType) {
        mListener.stateChanged(state, contentType);
    }


    public interface OnCustomStateListener {
        void stateChanged(String state, String contentType);
    }


    public interface CheckInternetandstartProcess {
        void stateChanged();
    }

    public interface ShowListInsideHome {
        void showCourseInside();
    }

}
