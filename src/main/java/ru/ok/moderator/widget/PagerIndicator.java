/*
 * A radio group that shows one indicator button per page of a PagerAdapter. setAdapter moves the
 * data-set observer, which is built around this view, from the old adapter to the new one and
 * fires it at once. rebuildIndicators recreates every button from the adapter's count and checks
 * the first, and setCurrentPage checks the button at a page index.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.widgets.listeners.PagerIndicatorObserver;

public class PagerIndicator
		extends RadioGroup
{
	/**
	 * инфлейтер кнопок-индикатора
	 */
	public final LayoutInflater inflater;

	/**
	 * Шаблон представления кнопки-индикатора
	 */
	public int indicatorResId;

	public PagerAdapter adapter;
	public final DataSetObserver dataSetObserver = new PagerIndicatorObserver( this );

	public PagerIndicator( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
		inflater = LayoutInflater.from( context );
	}

	public PagerAdapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter( final PagerAdapter adapter )
	{
		if ( this.adapter != null )
			this.adapter.unregisterDataSetObserver( dataSetObserver );

		this.adapter = adapter;
		this.adapter.registerDataSetObserver( dataSetObserver );
		// Notifies the observer immediately, before the new adapter has reported any change.
		dataSetObserver.onChanged();
	}

	public void setCurrentPage( final int position )
	{
		if ( getChildCount() > 0 )
			check( getChildAt( position ).getId() );
	}

	public void rebuildIndicators()
	{
		removeAllViews();

		final int count = getAdapter().getCount();
		for ( int i = 0; i < count; i++ )
		{
			// A positive indicatorResId selects the inflated template, while zero, the default,
			// falls back to a plain RadioButton. Set it before the buttons are built, since
			// existing buttons are not re-inflated.
			final View view = indicatorResId > 0
					? inflater.inflate( indicatorResId, this, false )
					: new RadioButton( getContext() );
			addView( view );
		}

		setCurrentPage( 0 );
	}

	public void setIndicatorResId( final int indicatorResId )
	{
		this.indicatorResId = indicatorResId;
	}
}
