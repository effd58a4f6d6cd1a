package com.quavano.galnofen.unity;

import com.quavano.galnofen.plugins.Offers;
import com.unity3d.player.UnityPlayer;

public class OffersInterface {
    private static String selectedZone = "";

    /**
     * Displays a native offer wall.  The list holds semicolon-separated entries,
     * each with two or three comma-separated fields.  The title is not used.
     */
    public static void showOfferWall(String title, String description, String error, String list) {
        // Example: "a,b,c;d,e" gives two entries, the second with "" as its third field.
        String[] entryList = list.split(";");
        Offers.ChoiceEntry[] entries = new Offers.ChoiceEntry[entryList.length];
        for (int x = 0; x < entryList.length; x ++)
        {
            String[] fields = entryList[x].split(",");
            entries[x] = new Offers.ChoiceEntry(fields[0], fields[1], fields.length > 2 ? fields[2] : "");
        }

        // Cleared before showing, so getZone returns "" until a zone is picked on this wall.
        selectedZone = "";
        class Handler implements Offers.OfferWallDelegate {
            public void zoneSelected(String id) {
                selectedZone = id;
            }
        }

        Offers.showNativeOfferWall(UnityPlayer.currentActivity, description, error, entries,
                                   new Handler());
    }

    /**
     * Retrieves the selected zone, or the empty string if none has been
     * selected.
     */
    public static String getZone() {
        return selectedZone;
    }
}
