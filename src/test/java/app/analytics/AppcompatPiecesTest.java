/*
 * Robolectric tests that drive action-bar, menu, popup, text and drawing helpers against real
 * framework views in a plain activity. Each test builds its own views and checks effects a user
 * would see, such as child counts, visibility, translation or whether a popup is showing. Before
 * every test a fresh activity is set up whose content is one empty FrameLayout, and tests that
 * need attached views add them to that frame. Tests with delayed work advance the main looper's
 * clock so that animations and posted runnables finish before the assertions.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegateImplV7;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.ListPopupWindow;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** appcompat/CardView pieces over the appcompat stand-ins and the resources app.analytics.R names. */
@RunWith(RobolectricTestRunner.class)
public class AppcompatPiecesTest {
    /**
     * Recreated before each test, so views and popups from one test never carry over into another.
     */
    private Activity activity;
    /**
     * Root that the tests attach views to; adding a view here is what puts it in a window, which
     * the popup and detach tests depend on.
     */
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    @Test
    public void actionBarPolicyReadsItsResourcesThroughR() {
        ActionBarPolicy policy = ActionBarPolicy.getInstance(activity);
        // With the default test configuration the policy yields two action buttons, no embedded
        // tabs and a zero action bar height, and its stacked tab width must equal the dimension
        // resource.
        assertEquals(2, policy.getMaxActionButtons());
        assertFalse(policy.hasEmbeddedTabs());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width), policy.getStackedTabMaxWidth());
        // Converts pixels back to dp so the check holds at any screen density, e.g. 270 px at
        // density 1.5 rounds to 180.
        assertEquals(180, Math.round(policy.getStackedTabMaxWidth() / activity.getResources().getDisplayMetrics().density));
        assertEquals(0, policy.getActionBarHeight());
    }

    /**
     * Records each callback in the order it arrives, so the action-mode test can check both which
     * callbacks ran and their sequence; every callback returns true to report the event as
     * handled.
     */
    private static class ModeCallback implements ActionModeBase.Callback {
        final List<String> calls = new ArrayList<>();

        @Override
        public boolean onPrepareActionMode(ActionModeBase mode, Menu menu) {
            calls.add("prepare");
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) {
            calls.add("clicked " + item.getTitle());
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionModeBase mode) {
            calls.add("destroy");
        }
    }

    @Test
    public void actionModeShowsInItsBarAndReportsToItsCallbackOnce() {
        ActionBarContextView bar = new ActionBarContextView(activity);
        ModeCallback callback = new ModeCallback();
        ActionModeWrapper mode = new ActionModeWrapper(activity, bar, callback, false);
        mode.setTitle("Edit");
        mode.setSubtitle(android.R.string.ok);
        mode.setTitleOptional(true);
        assertEquals("Edit", mode.getTitle());
        assertEquals(activity.getString(android.R.string.ok), mode.getSubtitle());
        assertTrue(mode.isTitleOptional());
        View custom = new View(activity);
        mode.setCustomView(custom);
        assertSame(custom, mode.getCustomView());

        // Acting on the added item routes to onActionItemClicked with that item, and switching the
        // menu mode then triggers onPrepareActionMode, which is why the expected list has the
        // click before the prepare.
        MenuItem delete = mode.getMenu().add("Delete");
        ((ItemDataSet) mode.getMenu()).performItemAction(delete, 0);
        ((ItemDataSet) mode.getMenu()).changeMenuMode();
        // finish is called twice to check that the callback's destroy runs only once: the expected
        // list holds a single destroy.
        mode.finish();
        mode.finish();
        assertEquals(Arrays.asList("clicked Delete", "prepare", "destroy"), callback.calls);
        // Over the whole sequence the bar must have shown its overflow exactly once.
        assertEquals(1, bar.overflowShown);
    }

    /**
     * Row view that remembers the Item bound to it, so a row's item can be looked up through the
     * Holder interface.
     */
    private static class Row extends TextView implements ItemView.Holder {
        Item item;

        Row(Context context) {
            super(context);
        }

        @Override
        public Item getItem() {
            return item;
        }
    }

    /**
     * Container the adapter fills with rows; setDataSet does nothing because the test assigns the
     * adapter's root view itself.
     */
    private static class Rows extends LinearLayout implements ItemView {
        Rows(Context context) {
            super(context);
        }

        @Override
        public void setDataSet(ItemDataSet dataSet) {
        }
    }

    @Test
    public void adapterShowsTheVisibleItemsAndReusesItsRows() {
        ItemDataSet data = new ItemDataSet(activity);
        data.add("A");
        // B is hidden, so only A and C should get rows.
        data.add("B").setVisible(false);
        data.add("C");
        BaseItemAdapter adapter = new BaseItemAdapter(activity, 0, 0) {
            @Override
            public ItemView.Holder createHolder(ViewGroup parent) {
                return new Row(context);
            }

            @Override
            public void bindView(Item item, ItemView.Holder holder) {
                ((Row) holder).item = item;
                ((Row) holder).setText(item.menuItem.getTitle());
            }
        };
        // attach links the adapter to the data set, and assigning rootView afterwards gives
        // refreshViews the container to fill.
        adapter.attach(activity, data);
        Rows rows = new Rows(activity);
        adapter.rootView = rows;
        adapter.refreshViews(true);
        // With A and C visible, two rows result and the second one shows C.
        assertEquals(2, rows.getChildCount());
        assertEquals("C", ((Row) rows.getChildAt(1)).getText().toString());

        // Keeping the first row lets the test check that, after A is removed, the same view is
        // rebound to C rather than replaced by a new one.
        View first = rows.getChildAt(0);
        data.removeItemAt(0);
        adapter.refreshViews(true);
        assertEquals(1, rows.getChildCount());
        assertSame(first, rows.getChildAt(0));
        assertEquals("C", ((Row) first).getText().toString());

        // With no data model, refreshViews removes every row and leaves the container empty.
        adapter.dataModel = null;
        adapter.refreshViews(true);
        assertEquals(0, rows.getChildCount());
        // Selecting a sub-set with an empty SubItemDataSet then returns false.
        assertFalse(adapter.onSubSetSelected(new SubItemDataSet(null)));
    }

    @Test
    public void contentFrameDetachDismissesTheDelegatesPopup() {
        AppCompatDelegateImplV7 delegate = new AppCompatDelegateImplV7();
        // The delegate's action-mode popup is shown first, so the test can see that detaching the
        // frame dismisses it.
        delegate.actionModePopup = new PopupWindow(new View(activity), 10, 10);
        delegate.actionModePopup.showAtLocation(content, 0, 0, 0);
        ContentFrameLayout frame = new ContentFrameLayout(activity);
        // The listener holds the delegate: adding the frame to the attached content leaves the
        // popup showing, while removing it fires the detach callback that dismisses the popup.
        frame.setAttachListener(new ContentAttachListener(delegate));
        content.addView(frame);
        assertTrue(delegate.actionModePopup.isShowing());
        content.removeView(frame);
        assertFalse(delegate.actionModePopup.isShowing());
    }

    @Test
    public void listClickReachesTheListenerAndDismissesUnlessTheListStaysOpen() {
        Dialog dialog = new Dialog(activity);
        // The dialog must be showing, or the dismiss check below would prove nothing.
        dialog.show();
        DialogController.Params params = new DialogController.Params();
        List<Integer> clicked = new ArrayList<>();
        params.onClickListener = (d, which) -> clicked.add(which);
        // The listener reads stayOpen from the shared params on each click, so changing the flag
        // between clicks switches its behaviour without building a new listener.
        DialogItemClickListener listener = new DialogItemClickListener(params, new DialogController(dialog));
        params.stayOpen = true;
        // Position 1 with stayOpen set reaches the click listener, but the dialog stays up.
        listener.onItemClick(null, null, 1, 1);
        assertTrue(dialog.isShowing());
        params.stayOpen = false;
        // Position 2 with stayOpen cleared dismisses the dialog; both positions reach the click
        // listener, in order.
        listener.onItemClick(null, null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1, 2), clicked);
    }

    @Test
    public void overlayHideSlidesTheBarUpByItsHeight() {
        View top = new View(activity);
        ActionBarOverlayLayout layout = new ActionBarOverlayLayout(activity, top);
        content.addView(layout);
        // The top view is laid out 56 px tall before hiding, because the hide slides it up by its
        // height.
        top.layout(0, 0, 100, 56);
        new OverlayHideRunnable(layout).run();
        // The hide is animated, so one second of main-looper time passes before the final
        // translation of -56 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-56f, top.getTranslationY(), 0);
    }

    /**
     * Gives the scroll listener a field named anchor that it reads reflectively from the popup.
     */
    private static class AnchoredPopup extends PopupWindow {
        WeakReference<View> anchor;
    }

    @Test
    public void scrollEventsPassOnlyWhileThePopupHasAnAnchor() throws Exception {
        AnchoredPopup popup = new AnchoredPopup();
        int[] scrolls = {0};
        // The listener reads the anchor field on each scroll event and calls the runnable only
        // when the weak reference exists and still holds a view.
        PopupScrollListener listener = new PopupScrollListener(AnchoredPopup.class.getDeclaredField("anchor"), popup, () -> scrolls[0]++);
        // No anchor is set yet, so this event is dropped.
        listener.onScrollChanged();
        popup.anchor = new WeakReference<>(content);
        // With the anchor set to the attached content, this event passes and is the only one
        // counted.
        listener.onScrollChanged();
        popup.anchor.clear();
        // After clear the reference is empty, so this event is dropped too and the count stays at
        // 1.
        listener.onScrollChanged();
        assertEquals(1, scrolls[0]);
    }

    @Test
    public void popupShowsOnceItsAnchorIsAttached() {
        ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"one"}));
        View anchor = new View(activity);
        popup.setAnchorView(anchor);
        // The anchor is not yet in a window, so the show runnable leaves the popup hidden.
        new PopupShowRunnable(popup).run();
        assertFalse(popup.isShowing());
        content.addView(anchor);
        // After the anchor is added to the content, the same runnable shows the popup.
        new PopupShowRunnable(popup).run();
        assertTrue(popup.isShowing());

        AppCompatSpinner spinner = new AppCompatSpinner(activity);
        content.addView(spinner);
        // The dropdown is taken from the spinner through a static accessor and given an adapter so
        // that it has a row to show.
        AppCompatSpinner.DropdownPopup dropdown = AppCompatSpinner.Thanhhoai387(spinner);
        dropdown.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"one"}));
        // The spinner serves as both views; getPopup must hand back the dropdown, and starting
        // forwarding must report true and show it.
        SpinnerForwardingListener forwarding = new SpinnerForwardingListener(spinner, spinner, dropdown);
        assertSame(dropdown, forwarding.getPopup());
        assertTrue(forwarding.onForwardingStarted());
        assertTrue(dropdown.isShowing());
    }

    @Test
    public void textHelperAppliesAllCapsAndCompoundDrawableTints() {
        TextView text = new TextView(activity);
        // The attribute set asks for all caps and a left compound drawable.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textAllCaps, "true")
                .addAttribute(android.R.attr.drawableLeft, "@android:drawable/presence_online")
                .build();
        // A red tint list is registered for that drawable, so applying compound tints must leave a
        // color filter on it.
        AppCompatDrawableManager.get().setTintList(android.R.drawable.presence_online, ColorStateList.valueOf(Color.RED));
        TextViewHelper helper = TextViewHelper.create(text);
        helper.loadFromAttributes(attrs, 0);
        // All caps is checked through the transformation method: "abc" becomes "ABC".
        assertEquals("ABC", text.getTransformationMethod().getTransformation("abc", text).toString());
        text.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.presence_online, 0, 0, 0);
        helper.applyCompoundDrawablesTints();
        assertNotNull(text.getCompoundDrawables()[0].getColorFilter());

        // A text view that already uses a password transformation must keep it; the all-caps
        // attribute does not replace it.
        TextView password = new TextView(activity);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        TextViewHelper.create(password).loadFromAttributes(attrs, 0);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }

    @Test
    public void typedArrayWrapperLoadsReferencedDrawablesAndContextResourcesToo() {
        AttributeSet withSrc = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@android:drawable/presence_online").build();
        TypedArrayWrapper a = TypedArrayWrapper.obtain(activity, withSrc, new int[]{android.R.attr.src});
        // src is a drawable reference, so both getters return a drawable.
        assertNotNull(a.getDrawable(0));
        assertNotNull(a.getDrawableOrNull(0));
        a.recycle();
        TypedArrayWrapper empty = TypedArrayWrapper.obtain(activity, Robolectric.buildAttributeSet().build(), new int[]{android.R.attr.src});
        // Without the attribute, getDrawableOrNull returns null rather than a drawable.
        assertNull(empty.getDrawableOrNull(0));
        empty.recycle();

        // ContextResources resolves a framework drawable id through the activity's resources as
        // well.
        assertNotNull(new ContextResources(activity, activity.getResources()).getDrawable(android.R.drawable.presence_online));
    }

    @Test
    public void roundRectsGetCircularCornersAndIndicatorsFollowTheScroll() {
        List<Float> radii = new ArrayList<>();
        // A Canvas subclass captures the corner radii instead of drawing; radius 4 must arrive as
        // both rx and ry, which gives circular corners.
        new RoundRectDrawer(new RoundRectHost()).draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                radii.add(rx);
                radii.add(ry);
            }
        }, new RectF(0, 0, 20, 20), 4f, new Paint());
        assertEquals(Arrays.asList(4f, 4f), radii);

        // The host can scroll only downward (a positive direction), so the up indicator should
        // hide and the down indicator, invisible at the start, should become visible.
        View host = new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction > 0;
            }
        };
        View up = new View(activity);
        View down = new View(activity);
        down.setVisibility(View.INVISIBLE);
        new ViewPairRunnable(new ViewPairController(host), up, down).run();
        assertEquals(View.INVISIBLE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
    }
}
