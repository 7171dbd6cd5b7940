/*
 * Shows questions and answers read from two string-array resources, paired by index. The list goes
 * to the adapter empty, is then filled, and the adapter is told to redraw.
 */
package com.belrovia.ui.faq

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrovia.R
import com.belrovia.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_faq.*

class FaqActivity : BaseActivity() {


    val faqDataList = mutableListOf<FaqDataModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        faqList.layoutManager = LinearLayoutManager(this)
        // The adapter keeps this same list object, so entries added afterwards reach it without
        // being passed in again.
        faqList.adapter = FaqAdapter(this, faqDataList)
        addQuestions()
    }

    private fun addQuestions() {
        var questions = resources.getStringArray(R.array.questions)
        var answers = resources.getStringArray(R.array.answers)
        // The answers array must have at least as many entries as questions.
        for (i in questions.indices) {
            val faqData = FaqDataModel(questions[i], answers[i])
            faqDataList.add(faqData)
        }

        faqList.adapter!!.notifyDataSetChanged()
    }
}
