/*
 * Keeps one floating button for the whole process behind a lazily created holder singleton, and
 * forwards show, hide and detach to it. Each of these does nothing when no button is attached.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cybenia.sdk.GameSdkImpl;

public class FloatingButtonImpl{
    private FloatingActionButton floatingActionButton;

    public static FloatingButtonImpl getInstance() {return FloatingButtonInstance.instance;}

    /**
     * Later calls are ignored until detachFloatWindow(). The anonymous subclass keeps the activity
     * referenced until then, the button always docks to the right and a tap on it reaches listener.
     */
    public void attachFloatWindow(final Activity activity,final View.OnClickListener listener){
       if(floatingActionButton == null){
           floatingActionButton =  new FloatingActionButton() {
               @Override
               public Activity mActivity() {
                   return activity;
               }

               @Override
               public Context applicationContext() {
                   return  GameSdkImpl.getInstance().mApplicationContext;
               }

           };
           floatingActionButton.setClickListener(listener);
           floatingActionButton.attachFloatWindow(false);
       }
    }

    /**
     * Destroys the button and clears the reference, so the next attach builds a new one, possibly
     * for another activity.
     */
    public void detachFloatWindow(){
        if(floatingActionButton != null){
            floatingActionButton.destroy();
        }
        floatingActionButton = null;
    }
    public void hideFloatWindow(){
        if(floatingActionButton != null){
            floatingActionButton.hideFloatWindow();
        }
    }
    public void showFloatWindow(){
        if(floatingActionButton != null){
            floatingActionButton.showFloatWindow();
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, with thread safety
     * coming from class initialization.
     */
    private static class FloatingButtonInstance{
        private static final FloatingButtonImpl instance = new FloatingButtonImpl();
    }




}
