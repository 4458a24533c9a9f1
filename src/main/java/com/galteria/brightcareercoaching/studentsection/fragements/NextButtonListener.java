/*
 * Moves an assessment to its next page when Next is tapped, but only once an option listener has
 * set the fragment's selected_answer to 0 or more; otherwise it shows a toast asking for an
 * answer. On the last page it hands the tapped view to the fragment's submitSelectedQuestionAnswer
 * instead of showing a page. Every tap ends by setting selected_answer back to -1, so each page
 * needs a fresh option tap.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;

import com.galteria.brightcareercoaching.mToast;

class NextButtonListener implements View.OnClickListener {
    final AssesmentLoadListener outer;

    NextButtonListener(AssesmentLoadListener parent) {
        this.outer = parent;
    }

    public void onClick(View view) {
        if (this.outer.fragment.selected_answer >= 0) {
            AssmentFragment.InnerClassObject innerClassObject = (AssmentFragment.InnerClassObject) view.getTag();
            // Hide this page and pages 1 to 3; missing pages are skipped.
            innerClassObject.question_lists.get(innerClassObject.position).setVisibility(View.GONE);

            try {
                innerClassObject.question_lists.get(1).setVisibility(View.GONE);
            } catch (IndexOutOfBoundsException ignored) {
            }

            try {
                innerClassObject.question_lists.get(2).setVisibility(View.GONE);
            } catch (IndexOutOfBoundsException ignored) {
            }

            try {
                innerClassObject.question_lists.get(3).setVisibility(View.GONE);
            } catch (IndexOutOfBoundsException ignored) {
            }

            // The bound is the fragment's own page list: with 5 pages and position 4, 5 < 5 fails
            // and the answers are submitted.
            if (innerClassObject.position + 1 < this.outer.fragment.question_lists.size()) {

                innerClassObject.question_lists.get( innerClassObject.position + 1).setVisibility(View.VISIBLE);
            } else {
                this.outer.fragment.current_next_view = view;

                this.outer.fragment.submitSelectedQuestionAnswer( view);
                this.outer.fragment.selected_answer = 0;
            }
        } else {
            mToast.showToast(this.outer.fragment.getContext(), "Please select your answer");

        }
        this.outer.fragment.selected_answer = -1;
    }
}
