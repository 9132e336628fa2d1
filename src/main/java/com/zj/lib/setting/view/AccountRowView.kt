/*
 * Renders one account row from a SyncDescriptor. initViews inflates the layout, applies 20 dp
 * padding and caches the icon, title, subtitle and trailing views. bindDescriptor then copies the
 * descriptor's text, image and style values into those views. The descriptor is kept on the row so
 * that a click can report its id to the row-changed listener and pass it to the descriptor's own
 * click listener. initViews has to run before bindDescriptor, because the icon load asserts that
 * the cached image view is non-null.
 */
package com.zj.lib.setting.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import accountsync.SyncDescriptor
import app.promo.DensityUtils
import com.cytevex.widget.setting.base.BaseRowView
import fat.burnning.plank.fitness.loseweight.R

/**
 * Row view for a SyncDescriptor (the account row). The row becomes clickable only after a non-null descriptor
 * is bound.
 */
class AccountRowView : BaseRowView<SyncDescriptor>, View.OnClickListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var rightView: TextView? = null

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.widget_account_row, this)
        applySelectableBackground()
        setPadding(
            DensityUtils.dpToPx(context, 20f),
            DensityUtils.dpToPx(context, 20f),
            DensityUtils.dpToPx(context, 20f),
            DensityUtils.dpToPx(context, 20f)
        )
        gravity = Gravity.CENTER_VERTICAL

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        subTitleView = findViewById(R.id.sub_title)
        rightView = findViewById(R.id.tv_right)
    }

    /**
     * A null descriptor hides the row and returns before the click listener is set, so a row that
     * never gets a descriptor stays unclickable.
     */
    override fun bindDescriptor(descriptor: SyncDescriptor?) {
        this.descriptor = descriptor
        if (descriptor == null) {
            visibility = View.GONE
            return
        }

        // A positive horizontal padding replaces the 20 dp padding on every side and sets top and
        // bottom to 0. For example, 16 gives 16 dp left and right with no vertical padding.
        if (descriptor.paddingHorizontal > 0) {
            setPadding(
                DensityUtils.dpToPx(context, descriptor.paddingHorizontal.toFloat()), 0,
                DensityUtils.dpToPx(context, descriptor.paddingHorizontal.toFloat()), 0
            )
        }

        // The descriptor's placeholder shows until the icon URL loads. Failures are only logged by
        // the row's Glide listener.
        Glide.with(context).load(descriptor.iconUrl)
            .placeholder(descriptor.placeholder)
            .dontAnimate()
            .centerCrop()
            .listener(AccountRowGlideListener())
            .into(iconView!!)

        titleView?.text = descriptor.title
        // Each style is applied only when it is set. A size of 0 or less keeps the layout's text
        // size, a negative color keeps the layout's color, and any other color value is used as a
        // color resource id.
        if (descriptor.titleSize > 0) {
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.titleSize.toFloat())
        }
        if (descriptor.titleColor >= 0) {
            titleView?.setTextColor(resources.getColor(descriptor.titleColor))
        }
        descriptor.titleTypeface?.also {
            titleView?.typeface = it
        }

        subTitleView?.text = descriptor.subTitle
        if (descriptor.subtitleSize > 0) {
            subTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.subtitleSize.toFloat())
        }
        if (descriptor.subtitleColor >= 0) {
            subTitleView?.setTextColor(resources.getColor(descriptor.subtitleColor))
        }
        descriptor.subtitleTypeface?.also {
            subTitleView?.typeface = it
        }

        // A right icon resource of 0 or less hides the trailing view, and its size, color and
        // typeface are then left untouched.
        if (descriptor.rightIconRes <= 0) {
            rightView?.visibility = View.GONE
        } else {
            rightView?.visibility = View.VISIBLE
            if (descriptor.rightIconRes > 0) {
                val rightIcon = ContextCompat.getDrawable(context, descriptor.rightIconRes)
                rightView?.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null)
                rightView?.compoundDrawablePadding = DensityUtils.dpToPx(context, 4f);
            }
            if (descriptor.trailingSize > 0) {
                rightView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.trailingSize.toFloat())
            }
            if (descriptor.trailingColor >= 0) {
                rightView?.setTextColor(resources.getColor(descriptor.trailingColor))
            }
            descriptor.trailingTypeface?.also {
                rightView?.typeface = it
            }
        }
        setOnClickListener(this)
    }

    /**
     * The row id goes to the row-changed listener first, then the whole descriptor goes to its
     * click listener; a null listener is skipped.
     */
    override fun onClick(v: View?) {
        rowChangedListener?.onCountChanged(descriptor.id)
        descriptor.clickListener?.onRowClick(descriptor)
    }
}
