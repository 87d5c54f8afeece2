package app.analytics;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base for adapters that render an ItemDataSet as child views of one inflated ItemView. Subclasses
 * supply bindView and may override isVisible, attachView and detachView.
 */
public abstract class BaseItemAdapter implements ItemAdapterContract
{
    public Context context;

    protected LayoutInflater inflater;

    public Context attachedContext;

    protected LayoutInflater boundInflater;

    public ItemView rootView;

    public ItemDataSet dataModel;

    // listener
    private Listener listener;

    private int itemLayoutId;

    private int holderLayoutId;

    private int viewType;

    // ctor
    public BaseItemAdapter(Context context, int itemLayoutResId, int holderLayoutResId)
    {
        // set the context
        this.context = context;

        // get the inflater
        this.inflater = LayoutInflater.from(context);

        // set the item layout id
        this.itemLayoutId = itemLayoutResId;

        // set the holder layout id
        this.holderLayoutId = holderLayoutResId;
    }

    @Override
    public void attach(Context context, ItemDataSet dataSet)
    {
        // set the context
        this.attachedContext = context;

        // get the inflater
        this.boundInflater = LayoutInflater.from(this.attachedContext);

        // set the data model
        this.dataModel = dataSet;
    }

    /**
     * Inflates the root only on the first call. Later calls return the same view, and their parent
     * is used only for layout params because attachToRoot is false. The item layout's root must be
     * an ItemView and, for refreshViews, a ViewGroup.
     */
    public ItemView createView(ViewGroup parent)
    {
        // check if root view is not available
        if (rootView == null)
        {
            // inflate the layout
            rootView = (ItemView) inflater.inflate(itemLayoutId, parent, false);

            // set the data model
            rootView.setDataSet(dataModel);

            // refresh the view
            refreshViews(true);
        }

        // return the root view
        return rootView;
    }

    /**
     * Child index always equals the index among visible items. With no data model, every child is
     * removed.
     */
    @Override
    public void refreshViews(boolean visible)
    {
        if(rootView == null)
            return;

        View currentView;
        Item currentItem;

        ViewGroup root = (ViewGroup)rootView;

        int position = 0;

        // bind the visible items to the child views
        if(dataModel != null)
        {
            dataModel.flagActionItems();

            ArrayList<Item> items = dataModel.getItems();

            int count = items.size();

            // iterate data set
            for (int i = 0; i < count; i++)
            {
                // item
                currentItem = items.get(i);

                // Hidden items take no child slot, so the next visible item reuses this position.
                if(isVisible(position, currentItem))
                {
                    // reuse the child view at this position
                    currentView = root.getChildAt(position);
                    // getChildAt returns null past the last child, so this is null and obtainView
                    // creates a new holder.
                    Item currItem = currentView instanceof ItemView.Holder ? ((ItemView.Holder) currentView).getItem() : null;

                    View view = obtainView(currentItem, currentView, root);

                    // pressed state removal
                    if (currentItem != currItem)
                    {
                        // A recycled view now showing a different item must not keep the previous
                        // item's pressed look or an unfinished drawable transition.
                        view.setPressed(false);
                        ViewCompat.jumpDrawablesToCurrentState(view);
                    }

                    // put the new view in place
                    if (view != currentView)
                    {
                        attachView(view, position);
                    }

                    ++position;
                }
            }
        }

        // remove the remaining child views
        while(position < root.getChildCount())
        {
            // A detachView that returns true must really remove the child at position. Otherwise
            // this loop never advances.
            if(!detachView(root, position))
                ++position;
        }
    }

    /**
     * addView throws if the view still has a parent, so it is removed from any parent first.
     */
    protected void attachView(View view, int position)
    {
        final ViewGroup parent = (ViewGroup)view.getParent();
        if(parent != null)
        {
            parent.removeView(view);
        }

        ((ViewGroup)rootView).addView(view, position);
    }

    public boolean detachView(ViewGroup parent, int position)
    {
        parent.removeViewAt(position);
        return true;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public Listener getListener()
    {
        return listener;
    }

    /**
     * The holder layout's root must be a View that implements ItemView.Holder.
     */
    public ItemView.Holder createHolder(ViewGroup parent)
    {
        return (ItemView.Holder) inflater.inflate(holderLayoutId, parent, false);
    }

    /**
     * Defaults to showing every item. Override it to hide items without removing them from the
     * data set.
     */
    public boolean isVisible(int position, Item item)
    {
        return true;
    }

    public View obtainView(Item item, View convertView, ViewGroup parent)
    {
        // reuse the convert view if it is a holder, else create a new one
        final ItemView.Holder holder = (convertView instanceof ItemView.Holder) ? (ItemView.Holder)convertView : createHolder(parent);

        // bind the view
        bindView(item, holder);

        // return the view
        return (View)holder;
    }

    public abstract void bindView(Item item, ItemView.Holder holder);

    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }

    @Override
    public void onDataSetChanged(ItemDataSet dataSet, boolean complete)
    {
        // if we have listener
        if(listener != null)
        {
            listener.onDataSetChanged(dataSet, complete);
        }
    }

    /**
     * Returns false when no listener is set, meaning the sub-set was not opened.
     */
    @Override
    public boolean onSubSetSelected(SubItemDataSet subSet)
    {
        // if we have listener
        if(listener != null)
        {
            return listener.onOpenSubSet(subSet);
        }

        return false;
    }

    @Override
    public boolean canSelect()
    {
        return false;
    }

    @Override
    public boolean onItemClick(ItemDataSet dataSet, Item item)
    {
        return false;
    }

    @Override
    public boolean onItemLongClick(ItemDataSet dataSet, Item item)
    {
        return false;
    }
}
