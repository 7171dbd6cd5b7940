/*
 * Holds one cancellation reason row with its selection state and id.
 */
package com.belrovia.ui.cancelsubscription.model

data class Reasonmodel(var reason : String, var isSelected : Boolean, var reasonId: String)
{

}
