package app.widgets.moderation.listeners;

import android.graphics.drawable.Drawable;

import c.b.a.e.d.d.b_2;

import ru.ok.moderator.widget.moderation.ModerationPageImplView;

public class ModerationDrawableTarget extends c.b.a.i.b.g_2<b_2> {

    public final ModerationPageImplView view;

    public ModerationDrawableTarget(ModerationPageImplView view) {
        this.view = view;
    }

    /**
     * The resource is stored as the rates animation and started before child 0 reveals it.
     */
    @Override
    public void a(Object resource, c.b.a.i.a.c_2 glideAnimation) {
        b_2 drawable = (b_2) resource;
        view.imageView.setImageDrawable(drawable);
        ModerationPageImplView.setRatesAnimation(view, drawable);
        ModerationPageImplView.getRatesAnimation(view).start();
        view.mediaSwitcher.setDisplayedChild(0);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        // On failure the rates animation is cleared, but the image view keeps its previous
        // drawable.
        ModerationPageImplView.setRatesAnimation(view, null);
        view.mediaSwitcher.setDisplayedChild(0);
    }

    @Override
    public void b(Drawable placeholder) {
        // child 1 is the progress indicator
        view.mediaSwitcher.setDisplayedChild(1);
    }

}
