package uk.co.jalrorex.punchin.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.DialogAddFaceBinding
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.paperRead
import uk.co.jalrorex.punchin.structures.UserInfo

/**
 * Registers an unmatched face for a synced user, chosen by typing the username. Faces are stored
 * under user ids because recognition only ever clocks users it can find by id.
 */
class AddFaceDialog(
    context: Context,
    private val recognition: SimilarityClassifier.Recognition
) : Dialog(context) {

    private val binding = DialogAddFaceBinding.inflate(LayoutInflater.from(context))

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // The layout draws its own rounded background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.imgFace.setImageBitmap(recognition.crop)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnOK.setOnClickListener { addFaceToUser() }
    }

    private fun addFaceToUser() {
        val name = binding.editName.text.toString().trim()
        if (name.isEmpty()) {
            showNameError(context.getString(R.string.please_input_name))
            return
        }
        val user = findUserByName(name)
        if (user == null) {
            // Nothing is added, so the face stays unknown until a real username is given.
            showNameError("No user named $name")
            return
        }
        addFace(user.id, recognition.extra as FloatArray)
        dismiss()
    }

    private fun showNameError(message: String) {
        binding.editName.error = message
        binding.editName.requestFocus()
    }

    // Usernames match ignoring case and surrounding spaces; a missing or unreadable list matches nobody.
    private fun findUserByName(name: String): UserInfo? =
        paperRead<ArrayList<UserInfo>>("PAPER_USER_LIST")?.firstOrNull { it.username.trim().equals(name, ignoreCase = true) }
}
