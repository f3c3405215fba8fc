/*
 * Presents one history item as a page. The item comes from the "moderation_item" argument that
 * create stores, and onCreateView builds a HistoryPage for it together with a presenter and a
 * router. A tap on the page's image goes to the presenter, which receives this fragment as its
 * HistoryItemView. The three show methods forward to the router.
 */
package ru.ok.moderator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.presenter.HistoryItemPresenter;
import ru.ok.moderator.router.ItemRouter;
import ru.ok.moderator.view.HistoryItemView;
import ru.ok.moderator.widget.HistoryPage;

public class HistoryPagerItemFragment extends Fragment implements HistoryItemView, View.OnClickListener {
    public HistoryItemPresenter presenter;
    public ItemRouter router;

    public static HistoryPagerItemFragment create(ModerationItem item) {
        HistoryPagerItemFragment itemFragment = new HistoryPagerItemFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("moderation_item", item);

        itemFragment.setArguments(bundle);

        return itemFragment;
    }

    @Override
    public void onClick(View view) {
        presenter.onPictureClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter and router are rebuilt with each view and are tied to the current
        // activity.
        final ModerationItem item = (ModerationItem) getArguments().getParcelable("moderation_item");

        presenter = new HistoryItemPresenter(getActivity(), item, this);
        router = new ItemRouter(getActivity(), false);

        return new HistoryPage(getActivity(), item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The HistoryPage returned by onCreateView must contain img_moderated_image, or this
        // lookup returns null.
        view.findViewById(R.id.img_moderated_image).setOnClickListener(this);
    }

    @Override
    public void showImageFullscreen(String url) {
        router.showImageFullscreen(url);
    }

    @Override
    public void showGifFullscreen(String url) {
        router.showGifFullscreen(url);
    }

    @Override
    public void showVideoFullscreen(String url) {
        router.showVideoFullscreen(url);
    }
}
