/*
 * Holds one question and its answer text for a list row.
 */
package com.belrovia.ui.faq

data class FaqDataModel (
    var question : String,
    var answer : String
)
