/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not part of this project: a plain
 * Activity with the members the project calls, showing a blank view where the game would draw.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        setContentView(gameView);
    }

    /** The engine hides the navigation buttons with this; the stand-in has no buttons to hide. */
    public void setEnableVirtualButton(boolean enable) {
    }

    /** The engine searches the game's resources here; the stand-in loads none. */
    public void setResourcePath(String path) {
    }
}
