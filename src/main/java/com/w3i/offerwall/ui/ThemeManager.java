/*
 * Holds app-wide theme settings in one lazily created instance: a map from the integer colour keys
 * declared here to colour values, plus file names of bundled images. The constructor seeds every
 * declared key with a default, and the two setColor overloads replace entries at run time.
 * getColor returns gray for any key not in the map, and a colour string that cannot be parsed is
 * also stored as gray.
 */
package com.w3i.offerwall.ui;

import android.graphics.Color;

import com.w3i.common.Log;

import java.util.HashMap;
import java.util.Map;

public class ThemeManager
{
    /**
     * Keys into colorSettings, not colours themselves. Each one is given a default value in the
     * constructor.
     */
    public static final int ACTIVE_BUTTON_TEXT_COLOR = 1007;
    public static final int BACKGROUND_COLOR = 1009;
    public static final int HISTORY_COLUMN_HEADER_COLOR = 1006;
    public static final int HISTORY_ROW_TEXT_COLOR = 1005;
    public static final int INACTIVE_BUTTON_TEXT_COLOR = 1008;
    private static ThemeManager INSTANCE = null;
    public static final int OFFER_NAME_COLOR = 1002;
    public static final int SHORT_DESCRIPTION_COLOR = 1003;
    public static final int SPINNER_TEXT_COLOR = 1004;
    public static final int TITLE_COLOR = 1001;
    /**
     * Maps each colour key to a colour int of the kind that android.graphics.Color uses.
     */
    private Map<Integer, Integer> colorSettings;

    private String backgroundPortraitImage = "white_bg.png";

    private String backgroundLandscapeImage = "white_bg.png";
    private String offerBackgroundImage = "content_bg.png";
    private String buttonNormal = "normal_button.png";
    private String buttonPressed = "pressed_button.png";
    private String closeButton = "close_button.png";

    private String topBarPortraitLowResolution = "header_bg.png";
    private String topBarPortraitHighResolution = "header_bg_high.png";
    private String topBarLandscapeLowResolution = "header_bg_landscape.png";
    private String topBarLandscapeHighResolution = "header_bg_landscape_high.png";

    /**
     * Seeds every declared key, so getColor only falls back to gray for keys the caller invented.
     */
    private ThemeManager()
    {
        this.colorSettings = new HashMap<Integer, Integer>();
        this.setColor(TITLE_COLOR, Color.WHITE);
        this.setColor(OFFER_NAME_COLOR, Color.BLACK);
        this.setColor(SHORT_DESCRIPTION_COLOR, Color.BLACK);
        this.setColor(SPINNER_TEXT_COLOR, Color.BLACK);
        this.setColor(HISTORY_ROW_TEXT_COLOR, Color.BLACK);
        this.setColor(HISTORY_COLUMN_HEADER_COLOR, Color.BLACK);
        this.setColor(ACTIVE_BUTTON_TEXT_COLOR, Color.WHITE);
        this.setColor(INACTIVE_BUTTON_TEXT_COLOR, Color.BLACK);
        // Stored through the string overload, so parseColor turns the hex text into an int.
        this.setColor(BACKGROUND_COLOR, "#f4f7f7");
    }

    /**
     * Creates the instance on first use, and every later call returns that same instance.
     */
    public static ThemeManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new ThemeManager();
        }

        return INSTANCE;
    }

    /**
     * Returns the parsed colour. If Color.parseColor rejects the text, the error is logged and
     * defaultColor is returned unchanged.
     */
    private int parseColor(String colorValue, int defaultColor)
    {
        try
        {
            defaultColor = Color.parseColor(colorValue);
        }
        catch (IllegalArgumentException ex)
        {
            Log.e(colorValue + " is an invalid color.");
        }

        return defaultColor;
    }

    protected String getBackgroundLandscapeImage()
    {
        return this.backgroundLandscapeImage;
    }

    protected String getBackgroundPortraitImage()
    {
        return this.backgroundPortraitImage;
    }

    protected String getButtonNormal()
    {
        return this.buttonNormal;
    }

    protected String getButtonPressed()
    {
        return this.buttonPressed;
    }

    protected String getCloseButton()
    {
        return this.closeButton;
    }

    /**
     * A key that is not in the map returns Color.GRAY rather than failing.
     */
    public int getColor(int id)
    {
        if (this.colorSettings.containsKey(id))
        {
            return this.colorSettings.get(id);
        }
        else
        {
            return Color.GRAY;
        }

    }

    protected String getOfferBackgroundImage()
    {
        return this.offerBackgroundImage;
    }

    protected String getTopBarLandscapeHighResolution()
    {
        return this.topBarLandscapeHighResolution;
    }

    protected String getTopBarLandscapeLowResolution()
    {
        return this.topBarLandscapeLowResolution;
    }

    protected String getTopBarPortraitHighResolution()
    {
        return this.topBarPortraitHighResolution;
    }

    protected String getTopBarPortraitLowResolution()
    {
        return this.topBarPortraitLowResolution;
    }

    public void setColor(int id, int color)
    {
        this.colorSettings.put(id, color);
    }

    /**
     * An unparsable string such as "notacolor" is stored as Color.GRAY, replacing any earlier
     * value for that key.
     */
    public void setColor(int id, String color)
    {
        this.colorSettings.put(id, this.parseColor(color, Color.GRAY));
    }
}
