/*
 * Weighted random draw without replacement over a JSON {name: weight} config. Weights are filtered
 * once in the constructor; each next() draws over what is left and removes the chosen entry, so
 * the same instance gives each name at most once and then null.
 */
package galnofen.android.core.mediation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Picks from a mediation config {plugin: weight} at random, in proportion to the weights, each
 * plugin at most once. Plugins with no positive weight are never picked.
 */
public class LegacySelector implements Selector {
    private static final Random random = new Random();
    /**
     * LinkedHashMap keeps config order, which decides which name owns each range of the draw.
     */
    private final Map<String, Integer> weights = new LinkedHashMap<String, Integer>();

    public LegacySelector(JSONObject conf) {
        for (Iterator<String> keys = conf.keys(); keys.hasNext();) {
            String name = keys.next();
            // Non-numeric or missing weights read as 0 and are dropped, like negative ones.
            int weight = conf.optInt(name, 0);
            if (weight > 0) {
                weights.put(name, weight);
            }
        }
    }

    @Override
    public synchronized String next() {
        int total = 0;
        for (int weight : weights.values()) {
            total += weight;
        }
        if (total == 0) {
            // Nothing is left, so Mediation ends the chain.
            return null;
        }
        int pick = random.nextInt(total);
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            pick -= entry.getValue();
            if (pick < 0) {
                // The entry is removed and the method returns at once, so the loop never continues
                // over the modified map.
                weights.remove(entry.getKey());
                return entry.getKey();
            }
        }
        return null;
    }
}
