package app.favourite;

import com.dorbetor.mobile.models.favourite.Favourite;

/**
 * Listener for favourite events, with separate callbacks for adding a favourite to a selection and
 * for removing one from it.
 */
public interface FavouriteListener {

    void onFavouriteAdded(Favourite favouriteContact);

    void onFavouriteRemoved(Favourite favourite);


}
