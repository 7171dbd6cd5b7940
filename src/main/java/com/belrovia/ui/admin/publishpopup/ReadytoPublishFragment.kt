/*
 * Asks whether a draft workout, passed in the arguments under "workout", is ready to publish, and
 * acts on the answer. Yes hides the dialog and, for a workout in status "0", sends a WorkoutUpdate
 * through NetworkClient on an io thread, with results delivered on the main thread. During the
 * call a progress view replaces the buttons, and the result ends in either a success alert or an
 * error alert. No goes straight to the admin list, and Replay opens the workout preview. The
 * network subscription is kept in a lazily created CompositeDisposable that onDestroy clears.
 */
package com.belrovia.ui.admin.publishpopup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.common.NetworkUtils
import com.belrovia.core.ui.activity.WorkoutActivity
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.workout.WorkoutUpdate
import com.belrovia.network.response.workout.Workouts
import com.belrovia.ui.admin.workoutlist.AdminWorkoutListActivity
import com.belrovia.utils.AppConstants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ReadytoPublishFragment : DialogFragment(), View.OnClickListener {

    /**
     * Created on the first update call and reused after that; clear() in onDestroy leaves it
     * usable.
     */
    private var compositeDisposable: CompositeDisposable? = null
    lateinit var workouts: Workouts
    lateinit var llContainer: LinearLayout
    lateinit var mProgress: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_readyto_publish, container, false)

        // The arguments must hold a Workouts under "workout", or the !! or the cast throws while
        // the view is created.
        workouts = arguments!!.getSerializable("workout") as Workouts

        view.findViewById<TextView>(R.id.tvMessage).text = "Is this draft " + "\"" + workouts.name + "\"" + " ready to Publish?"

        llContainer = view.findViewById(R.id.container)
        mProgress = view.findViewById(R.id.progress)
        bindClickListener(view)
        // Removing the title needs a dialog, so this fragment must be shown as a dialog, where
        // getDialog is not null.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do nothing, so the three buttons are the only way out.
        isCancelable = false

        return view
    }

    private fun bindClickListener(view: View) {
        view.findViewById<TextView>(R.id.tvYes).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvNo).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvReplay).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        view?.run {
            when (view.id) {
                R.id.tvYes -> {
                    // hide() rather than dismiss() keeps the fragment and its dialog alive, so the
                    // error paths can show the same dialog again.
                    dialog!!.hide()
                    updateWorkout(view.context)
                }
                R.id.tvNo -> {
                    dismiss()
                    showAdminListingScreen(view.context)
                }
                R.id.tvReplay -> {
                    replayPreview(view.context)

                }
            }
        }
    }

    private fun updateWorkout(context: Context) {
        // Only a workout still in status "0" needs the server update; otherwise just confirm
        if (workouts.status == "0") {
            // Sends the stage id, the workout id and the ready-to-publish status code as an int.
            callWorkoutUpdate(WorkoutUpdate(workouts.workout_stage_id, workouts.id, AppConstants.READY_TO_PUBLISH.toInt()))
        } else {
            showSuccessAlert(context)
        }
    }

    private fun callWorkoutUpdate(update: WorkoutUpdate) {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            // context!! requires the fragment to still be attached when Yes is tapped.
            this.compositeDisposable?.add(NetworkClient.getNetworkClient(context!!.applicationContext)
                    .updateWorkouts(update)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleUpdateWorkoutSuccess, this::handleUpdateWorkoutError))

        } else {
            // The progress view is never shown on this path, so nothing needs hiding; the hidden
            // dialog comes back so that Yes can be tapped again.
            dialog!!.show()
            showAlert(resources.getString(R.string.network_error))
        }
    }

    private fun showAlert(message: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(message)
        builder.setPositiveButton("Okay") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun showProgress() {
        mProgress.visibility = View.VISIBLE
        // Hiding the buttons during the call stops a second Yes from starting another update.
        llContainer.visibility = View.GONE
    }

    private fun handleUpdateWorkoutSuccess(successResponse: WorkoutUpdate) {
        hideProgress()
        // The response body is not read; reaching this callback is the only sign of success.
        showSuccessAlert(context!!)
    }

    private fun showSuccessAlert(context: Context) {
        val message = "Workout " + "\"" + workouts.name + "\"" + " is moved from draft to ready for publishing"
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(resources.getString(R.string.success))
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("Okay") { dialogInterface, _ ->
            dialogInterface.dismiss()
            // Dismisses both the alert and this dialog before leaving for the list. The context
            // here is the one captured from the Yes tap.
            dismiss()
            showAdminListingScreen(context)
        }
        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun hideProgress() {
        mProgress.visibility = View.GONE
        llContainer.visibility = View.VISIBLE
    }

    private fun handleUpdateWorkoutError(throwable: Throwable) {
        hideProgress()
        // The dialog hidden by Yes comes back, so the user can try again or leave.
        dialog?.show()
        val error = ErrorParser.getError(throwable)
        // When ErrorParser returns null, no alert appears and only the restored dialog is shown.
        error?.let { showAlert(it) }
    }

    override fun onDestroy() {
        // An update still running stops here, so it does not reach a destroyed fragment.
        compositeDisposable?.clear()
        super.onDestroy()
    }

    /**
     * This dialog stays open, so it is still waiting for an answer when the preview returns.
     */
    private fun replayPreview(context: Context) {
        val intent = Intent(context, WorkoutActivity::class.java)
        intent.putExtra(IntentConstants.WORKOUT_PREVIEW_OBJECT, workouts)
        startActivity(intent)
    }

    private fun showAdminListingScreen(context: Context) {
        val intent = Intent(context, AdminWorkoutListActivity::class.java)
        intent.putExtra(IntentConstants.WORKOUT_STAGE_ID, workouts.workout_stage_id)
        // If the admin list is already in the back stack, the activities above it are finished and
        // it comes back to the front with the stage id.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }
}
