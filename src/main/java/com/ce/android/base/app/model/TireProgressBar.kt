package com.ce.android.base.app.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.ce.android.base.app.IncentivioAplication

/**
 * A bar that draws the progress (0 to 1) from the current tier, named at its start, to the next
 * one, named at its end. Made from its values alone, it also carries the text that describes the
 * progress (followed by the next tier's name, when there is one), for the tier details sheet.
 */
class TireProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var startText: String? = null
    var endText: String? = null
        private set
    private var progressValue = 0f
    var description: String? = null
        private set
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * density }

    constructor(startText: String, progress: Float, description: String, endText: String? = null) :
            this(IncentivioAplication.getIncentivioAplicationInstance()) {
        this.startText = startText
        this.progressValue = progress
        this.description = description
        this.endText = endText
    }

    fun setProgressBarFont(font: String?) {
        if (!font.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, font)
        invalidate()
    }

    fun setProgressBarStartText(text: String?) {
        startText = text
        invalidate()
    }

    fun setProgressBarEndText(text: String?) {
        endText = text
        invalidate()
    }

    fun setProgress(progress: Float) {
        progressValue = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (44 * density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val barHeight = 10 * density
        val top = 8 * density
        val radius = barHeight / 2
        paint.color = Color.argb(90, 255, 255, 255)
        canvas.drawRoundRect(0f, top, width.toFloat(), top + barHeight, radius, radius, paint)
        paint.color = Color.WHITE
        canvas.drawRoundRect(0f, top, width * progressValue, top + barHeight, radius, radius, paint)
        val baseline = top + barHeight + 20 * density
        startText?.let { canvas.drawText(it, 0f, baseline, paint) }
        endText?.let { canvas.drawText(it, width - paint.measureText(it), baseline, paint) }
    }
}
