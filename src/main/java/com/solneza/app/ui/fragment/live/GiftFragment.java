/*
 * Shows a given list of gifts in a four-column grid, marks the tapped gift as selected and reports
 * it to a selection listener. The list and the listener come in through the constructor, and
 * initView fills the adapter from that list, so initData has nothing to load.
 */
package com.solneza.app.ui.fragment.live;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solneza.app.R;
import com.solneza.app.action.ViewHolderAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.app.AppFragment;
import com.solneza.app.response.live.LiveGiftBean;
import com.solneza.app.ui.adapter.live.GiftFragmentAdapter;
import com.solneza.app.ui.dialog.GiftDialog;

import java.util.List;

public class GiftFragment extends AppFragment<AppActivity> implements
        ViewHolderAction{

    /**
     * The item view last marked as selected, kept so that the next tap can clear it.
     */
    private View oldView;

    private final List<LiveGiftBean.DataData.ListData> subList;

    private final GiftDialog.Builder.OnSelectedListener mOnSelectedListener;
    public GiftFragment(List<LiveGiftBean.DataData.ListData> subList, GiftDialog.Builder.OnSelectedListener onSelectedListener) {
        this.subList=subList;
        this.mOnSelectedListener=onSelectedListener;
    }
    private GiftFragmentAdapter mAdapter;

    @Override
    public SparseArray<View> getSparseArray() {
        // Returns a new, empty array on every call, so nothing is kept between calls.
        return new SparseArray<>();
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_gift;
    }

    @Override
    protected void initView() {

        mAdapter=new GiftFragmentAdapter();

        getRvList(R.id.rv_list).setLayoutManager(new GridLayoutManager(getContext(),4));
        getRvList(R.id.rv_list).setAdapter(mAdapter);

        mAdapter.setNewInstance(subList);

        // Only one gift item is shown as selected at a time
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Null before the first tap.
            if (oldView != null)
            oldView.setSelected(false);
            this.oldView=view;
            view.setSelected(true);
            LiveGiftBean.DataData.ListData item = (LiveGiftBean.DataData.ListData) adapter.getItem(position);
            // The listener is called on every tap, including a repeat tap on the gift that is
            // already selected.
            mOnSelectedListener.onSelected(item);

        });
    }

    @Override
    protected void initData() {
    }
}
