/*
 * Tests the avatar screen, the item shops, the cart and the coin bank, comparing each screen with
 * the backend through service(), worn() and serverCredit(). openAvatar signs up a user, optionally
 * grants coins and sets the static main field, which fromProfile then reads, so openAvatar must
 * run first. shop, pick and checkout walk the type list, the item grid and the cart, and layers
 * counts the views stacked in the avatar frame. Inside some waits the main looper's clock is
 * advanced, because the app polls or delays its work.
 */
package com.norbelor.android.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbelor.android.BackendTestCase;
import com.norbelor.android.R;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;
import com.norbelor.android.main.ProfileFragment;
import com.norbelor.sdk.HolaAvatar;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.util.IabHelper;
import com.norbelor.sdk.view.TabLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AvatarTest extends BackendTestCase {
    /**
     * Set by openAvatar and read by fromProfile and the first test; being static, it is
     * overwritten by each test's own MainActivity.
     */
    private static MainActivity main;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void equippingOwnedItemChangesPreviewServerAndProfile() throws Exception {
        AvatarActivity avatar = openAvatar(null);
        // A new user wears the tee, so picking it takes it off: the frame drops from the 4 layers
        // openAvatar waited for to 3, and the backend no longer lists it.
        pick(avatar, "m_shirt_tee");
        assertEquals(3, layers(avatar));
        assertFalse(worn().contains("m_shirt_tee"));

        // Back on the own profile, the header shows the avatar drawn anew, without the T-shirt.
        String before = service().user.getAvatar_image_full();
        // Going back and resuming main by hand brings the profile to the front again; main had
        // been paused in fromProfile.
        avatar.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View header = fragment(main, ProfileFragment.class).getView();
        ImageView picture = (ImageView) header.findViewById(R.id.profileAvatar);
        // Picasso hands its answers on in batches, after a delay: let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !before.equals(service().user.getAvatar_image_full())
                    && header.findViewById(R.id.progressBarAvatar).getVisibility() == View.GONE
                    && picture.getDrawable() instanceof BitmapDrawable;
        });
        // The expected image is fetched from the URL the user record now holds, so the comparison
        // is against the backend's rendering, not a fixed file.
        Bitmap rendered;
        try (InputStream in = new URL(service().user.getAvatar_image_full()).openStream()) {
            rendered = BitmapFactory.decodeStream(in);
        }
        // sameAs compares size, config and pixels; polling allows a later load to replace an
        // earlier one.
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(rendered));

        // Reopening from the profile now expects 3 layers because the tee is off; picking it again
        // brings the count back to 4.
        ItemEachActivity shirts = shop(fromProfile(3), "shirt");
        pick(shirts, "m_shirt_tee");
        assertEquals(4, layers(shirts));
        assertTrue(worn().contains("m_shirt_tee"));
    }

    @Test
    public void buyingItemsTakesTheirPricesOffTheCredit() throws Exception {
        // The user starts with 300 granted coins and no daily coins.
        AvatarActivity avatar = openAvatar("300");
        pick(shop(avatar, "hat"), "m_hat_cap");
        ItemEachActivity shirts = shop(avatar, "shirt");
        pick(shirts, "m_shirt_hoodie");
        ItemCartActivity cart = checkout(shirts);
        // The cap costs 60 with discount "0", the hoodie 120 after its discount.
        assertEquals("180", text(cart.findViewById(R.id.totalPrice)));
        cart.findViewById(R.id.buyButton).performClick();
        waitFor(cart::isFinishing);

        // 300 minus the 180 total leaves 120, both in the local user and on the server.
        assertEquals("120", service().user.getCredit());
        assertEquals("120", serverCredit());
        assertTrue(worn().containsAll(Arrays.asList("m_hat_cap", "m_shirt_hoodie")));
    }

    @Test
    public void tooFewCoinsOfferTheBank() throws Exception {
        // No coins are granted, so the hoodie cannot be paid, and the alert's positive button
        // leads to BankActivity.
        AvatarActivity avatar = openAvatar(null);
        ItemEachActivity shirts = shop(avatar, "shirt");
        pick(shirts, "m_shirt_hoodie");
        ItemCartActivity cart = checkout(shirts);
        cart.findViewById(R.id.buyButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's queued work so that the bank intent has been started.
        ShadowLooper.idleMainLooper();

        assertEquals(BankActivity.class.getName(), started(cart).getComponent().getClassName());
        assertFalse(HolaAvatar.with(cart).isPurchased("m_shirt_hoodie"));
        assertEquals("0", serverCredit());
        // The hoodie was only tried on: the worn shirt stays on for the backend.
        assertTrue(worn().contains("m_shirt_tee"));
    }

    @Test
    public void refusedPurchaseStaysInTheCart() throws Exception {
        AvatarActivity avatar = openAvatar(null);
        ItemEachActivity shirts = shop(avatar, "shirt");
        pick(shirts, "m_shirt_hoodie");
        // The app still counts coins that the backend no longer has, so the backend refuses.
        service().user.setCredit("300");
        // With 300 counted locally, the purchase goes to the backend; its refusal ends the cart
        // with RESULT_CANCELED and keeps the hoodie pending.
        ItemCartActivity cart = checkout(shirts);
        cart.findViewById(R.id.buyButton).performClick();
        waitFor(cart::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(cart).getResultCode());
        assertTrue(HolaAvatar.with(cart).isPendingToBuy("m_shirt_hoodie"));
    }

    @Test
    public void coinPurchaseIsUnpaidUnlessTheBillingStandInPays() throws Exception {
        AvatarActivity avatar = openAvatar(null);
        // The progress bar turning INVISIBLE marks that the coin sets have loaded, here 3 of them.
        avatar.findViewById(R.id.addCoin).performClick();
        final BankActivity bank = (BankActivity) next(started(avatar));
        final AdapterView<?> sets = (AdapterView<?>) bank.findViewById(R.id.gridView);
        waitFor(() -> bank.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        assertEquals(3, sets.getAdapter().getCount());

        // The second set is tapped; while IabHelper.paid is false nothing is credited, either
        // locally or on the server.
        sets.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("0", text(bank.findViewById(R.id.coins)));
        assertEquals("0", serverCredit());

        // paid is static, so it is reset in finally to keep later tests unpaid.
        IabHelper.paid = true;
        try {
            sets.performItemClick(null, 1, 0);
            // Once paid, the same set credits 600 coins.
            waitFor(() -> "600".equals(text(bank.findViewById(R.id.coins))));
        } finally {
            IabHelper.paid = false;
        }
        assertEquals("600", serverCredit());
    }

    /**
     * Signs up a new user, grants it coins, and opens the avatar screen from the own profile's
     * custom avatar button.
     */
    private static AvatarActivity openAvatar(String coins) throws Exception {
        signUp("avatar");
        // Today's free coins are taken already, so the credit holds only what the test grants.
        HolaSharePref.setPrefDailycoin(RuntimeEnvironment.getApplication(), Long.MAX_VALUE);
        // null grants nothing; addCoin's callback value only marks completion.
        if (coins != null) {
            final AtomicReference<Object> done = new AtomicReference<>();
            service().addCoin(coins, service().user_id, done::set);
            waitFor(() -> done.get() != null);
        }
        // Stored in the static field that fromProfile reads.
        main = (MainActivity) launch(SplashActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_PROFILE).performClick();
        // A new user's avatar shows 4 layers in the frame, the count fromProfile waits for here.
        return fromProfile(4);
    }

    /**
     * Opens the avatar screen, over the main screen, from the own profile's custom avatar button;
     * returns once it shows the worn layers and the owned grid.
     */
    private static AvatarActivity fromProfile(int worn) throws Exception {
        final View root = fragment(main, ProfileFragment.class).getView();
        waitFor(() -> root.findViewById(R.id.customAvatarButton) != null);
        root.findViewById(R.id.customAvatarButton).performClick();
        final AvatarActivity avatar = (AvatarActivity) next(started(main));
        // Main is paused by hand so that resuming it later, as the first test does, acts like a
        // return to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        final AdapterView<?> owned = (AdapterView<?>) avatar.findViewById(R.id.gridView);
        // The screen asks every 5 s whether the owned items are known: let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Returns true once the frame has the expected number of layers and the owned grid
            // holds 3 items.
            return layers(avatar) == worn && owned.getAdapter().getCount() == 3;
        });
        return avatar;
    }

    /** Opens the shop of one item type from the store footer, through the list of types. */
    private static ItemEachActivity shop(AvatarActivity avatar, String type) throws Exception {
        ListView store = (ListView) avatar.findViewById(R.id.listView);
        // The last row of the store list is the footer that opens the type list; its view is built
        // and clicked directly.
        store.getAdapter().getView(store.getAdapter().getCount() - 1, null, store).performClick();
        final ItemCategoryActivity category = (ItemCategoryActivity) next(started(avatar));
        final ListView types = (ListView) category.findViewById(R.id.listView);
        waitFor(() -> types.getAdapter().getCount() > 0);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // The types are compared as strings with the requested type, and each matching row is
            // clicked.
            if (type.equals(types.getAdapter().getItem(i))) types.performItemClick(null, i, 0);
        }
        final ItemEachActivity each = (ItemEachActivity) next(started(category));
        final AdapterView<?> items = (AdapterView<?>) each.findViewById(R.id.gridView);
        waitFor(() -> items.getAdapter().getCount() > 0);
        return each;
    }

    /** Taps the item in the screen's grid. */
    private static void pick(Activity activity, String id) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item whose id matches is tapped; an unknown id taps nothing.
            if (((Item) grid.getAdapter().getItem(i)).get_id().equals(id)) grid.performItemClick(null, i, 0);
        }
    }

    private static ItemCartActivity checkout(Activity shop) throws Exception {
        shop.findViewById(R.id.buyButton).performClick();
        return (ItemCartActivity) next(started(shop));
    }

    private static int layers(Activity activity) {
        // Counts the child views of the avatar frame, which the tests treat as the worn layers.
        return ((ViewGroup) activity.findViewById(R.id.avatarFrame)).getChildCount();
    }

    /** The ids the backend has as worn by the signed-in user. */
    private static List<String> worn() throws Exception {
        // The backend answers in a callback; the id list is built there, in the backend's order,
        // and the method waits until it is set.
        final AtomicReference<List<String>> ids = new AtomicReference<>();
        service().getAllEquipItem(service().user_id, results -> {
            List<String> list = new ArrayList<>();
            for (Object item : results) list.add(((Item) item).get_id());
            ids.set(list);
        });
        waitFor(() -> ids.get() != null);
        return ids.get();
    }
}
