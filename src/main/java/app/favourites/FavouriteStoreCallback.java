package app.favourites;

/**
 * Results of adding or removing a designer favourite, reported by
 * app.feed.FavouritesDatabase on the calling thread.
 */
public interface FavouriteStoreCallback 
{
	/**
	 * The favourite could not be stored
	 */
	public void onFavouriteAddFailed();

	/**
	 * The favourite was stored
	 */
	public void onFavouriteAdded();

	/**
	 * The favourite could not be removed
	 */
	public void onFavouriteRemoveFailed();

	/**
	 * The favourite was removed
	 */
	public void onFavouriteRemoved();
}
