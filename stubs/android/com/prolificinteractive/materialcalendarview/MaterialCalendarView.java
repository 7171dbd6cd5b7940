// Stand-in for material-calendarview 2.x (see CalendarDay): one month drawn as a grid of days,
// the month of the maximum date (or of today), with the selected days marked.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the library's view, it draws no month paging, arrows or weekday labels, and taps select
 * nothing; setDaysDisabled here only grays a day's number.
 */
public class MaterialCalendarView extends View {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> selected = new LinkedHashSet<>();
    private LocalDate minimumDate;
    private LocalDate maximumDate;
    private int tileHeight = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidate();
    }

    public void setTileHeight(int height) {
        tileHeight = height;
        requestLayout();
    }

    public void setDateSelected(CalendarDay day, boolean isSelected) {
        if (isSelected) {
            selected.add(day);
        } else {
            selected.remove(day);
        }
        invalidate();
    }

    /** The month shown. */
    private LocalDate getCurrentMonth() {
        return (maximumDate != null ? maximumDate : LocalDate.now()).withDayOfMonth(1);
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private LocalDate min = minimumDate;
        private LocalDate max = maximumDate;

        public StateBuilder setMinimumDate(LocalDate date) {
            min = date;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            max = date;
            return this;
        }

        /**
         * Only the maximum date affects drawing, by choosing the month; the minimum date is stored
         * but never read, whereas the library keeps its months within both bounds.
         */
        public void commit() {
            minimumDate = min;
            maximumDate = max;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tileHeight * 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LocalDate month = getCurrentMonth();
        float tileWidth = getWidth() / 7f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(tileHeight / 3f);
        paint.setColor(Color.BLACK);
        canvas.drawText(month.getMonth() + " " + month.getYear(), getWidth() / 2f, tileHeight / 2f, paint);
        int offset = month.getDayOfWeek().getValue() % 7;
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            int cell = offset + day - 1;
            int left = (int) (cell % 7 * tileWidth);
            int top = (cell / 7 + 1) * tileHeight;
            CalendarDay calendarDay = CalendarDay.from(month.withDayOfMonth(day));
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(calendarDay)) {
                    decorator.decorate(facade);
                }
            }
            if (selected.contains(calendarDay) && facade.selectionDrawable != null) {
                facade.selectionDrawable.setBounds(left, top, (int) (left + tileWidth), top + tileHeight);
                facade.selectionDrawable.draw(canvas);
            } else if (selected.contains(calendarDay)) {
                // Without a selection drawable a selected day gets a plain circle.
                paint.setColor(Color.rgb(0xA5, 0xD6, 0xA7));
                canvas.drawCircle(left + tileWidth / 2, top + tileHeight / 2f, Math.min(tileWidth, tileHeight) * 0.45f, paint);
            }
            paint.setColor(facade.daysDisabled && !selected.contains(calendarDay) ? Color.GRAY : Color.BLACK);
            canvas.drawText(String.valueOf(day), left + tileWidth / 2, top + tileHeight * 0.65f, paint);
        }
    }
}
