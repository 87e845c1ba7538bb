package app.favourite;

import com.dorbetor.mobile.models.favourite.Favourite;

/**
 * Listener for favourite events, with separate callbacks for picking a favourite and for updating
 * one.
 */
public interface FavouriteListener {

    void onFavouriteSelected(Favourite favouriteContact);

    void onFavouriteUpdated(Favourite favourite);


}
