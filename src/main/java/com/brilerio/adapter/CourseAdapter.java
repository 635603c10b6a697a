/*
 * Binds each CourseBean to a course_item row by copying six of its values into the matching
 * TextViews: title, description, subject, course time, period and cost. The adapter adds no
 * formatting or checks of its own.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

/**
 *
 * 课程适配器
 *
 */
public class CourseAdapter extends CommonAdapter<CourseBean> {
    public CourseAdapter(Context mContext, List<CourseBean> mDatas) {
        super(mContext, mDatas, R.layout.course_item);

    }

    @Override
    public void convert(ViewHolder holder, CourseBean bean) {
        TextView c_title = holder.getView(R.id.c_title);
        c_title.setText(bean.getTitle());

        TextView c_description = holder.getView(R.id.c_description);
        c_description.setText(bean.getDescription());

        TextView c_subject = holder.getView(R.id.c_subject);
        c_subject.setText(bean.getSubject());

        TextView c_time = holder.getView(R.id.c_time);
        c_time.setText(bean.getCourseTime());

        TextView c_period = holder.getView(R.id.c_period);
        c_period.setText(bean.getPeriod());

        TextView c_cost = holder.getView(R.id.c_cost);
        c_cost.setText(bean.getCost());

    }
}
