/*
 * Builds an offer wall from the offeringItems array in the configuration and shows it as a list
 * dialog. showOfferWall turns each item into a ChoiceEntry with a title, zone and image, reads the
 * dialog title from the messages object, and hands the entries and a handler to
 * showNativeOfferWall. Choosing a row dismisses the dialog and asks the manager to load the
 * takeover for that row's zone with the caller's delegate.
 */
package com.quavano.galnofen.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.OfferWallPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONArray;
import com.quavano.galnofen.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Offers implements Plugin,OfferWallPlugin {

	VariableProvider config;
	@Override
	public void initialize(VariableProvider data) {
		config = data;
	}

	@Override
	public void reconfigure(VariableProvider data) {
		config = data;
	}

	@Override
	public int getOfferCount() {
		// A missing array counts as zero offers; an empty array also gives zero but is not logged.
		JSONArray entries = (JSONArray)config.get("offeringItems");
		if (entries == null) {
			Manager.logError("No OfferWall entries available.");
			return 0;
		}
		return entries.length();
	}

	public interface OfferWallDelegate {
		void zoneSelected(String zone);
	}
	
	
	public static class ChoiceEntry {
		public String title;
		public String zone;
		public String image;
		
		public ChoiceEntry(String title, String zone, String image) {
			this.title = title;
			this.zone = zone;
			this.image = image;
		}
	}
	
	public static void showNativeOfferWall(final Activity context,final String title, final String error, final ChoiceEntry[] entries, final OfferWallDelegate delegate) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);

				List<String> choices = new ArrayList<String>();
				// Dialog rows follow entry order, so the clicked index selects the matching
				// ChoiceEntry.
				for(int x = 0;x<entries.length;++x) {
					choices.add(entries[x].title);
				}
				builder.setItems(choices.toArray(new String[choices.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delegate.zoneSelected(entries[which].zone);
					}
				});

				// Cancelling the dialog calls no delegate method, so the takeover delegate is
				// never told.
				builder.setCancelable(true);

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	public void showOfferWall(final TakeoverDelegate del) {
		JSONArray entries = (JSONArray)config.get("offeringItems");
		if (entries == null) {
			Manager.logError("No OfferWall entries to display.");
		}
		else {
			final String title = ((JSONObject)config.get("messages")).optString("title");
			final String error = ((JSONObject)config.get("messages")).optString("error");

			List<ChoiceEntry> choices = new ArrayList<ChoiceEntry>();
			for (int x = 0;x<entries.length();++x) {
				JSONObject item = (JSONObject)entries.opt(x);
				// A missing field does not skip the item, since optString supplies a default.
				String itemTitle = item.optString("title");
				String zone = item.optString("zone");
				String image = item.optString("image");
				choices.add(new ChoiceEntry(itemTitle, zone, image));
			}

			// Captures del so the selection reaches the manager's takeover loader with the
			// original caller's delegate.
			class Handler implements OfferWallDelegate {

				@Override
				public void zoneSelected(String name) {
					Manager.loadTakeover(name, del);
				}
			}
			showNativeOfferWall(Manager.getContext(),title,error,choices.toArray(new ChoiceEntry[choices.size()]),new Handler());
		}
	}
}
