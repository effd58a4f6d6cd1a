/*
 * The two banner sizes, each named by its dimensions.
 */
package galnofen.android.core.banner;

public enum BannerSize {
	Size320x50, Size720x120
}
