/*
 * Receives the result of one language download and updates that language's row and the progress
 * dialog. On completion it checks that "<code>.json" now exists before switching the row to its
 * downloaded state and showing a toast. The dialog is dismissed whether or not the file is found.
 * On error the row returns to showing the download button, and a failure toast appears.
 */
package id.calbevel.berkarya.kamusdaerah.ui;

import android.view.View;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.utils.DictionaryLoader;

class LanguageDownloadCallback  implements OnDownloadListener {
        /**
         * host supplies the context used for the file check and strings, plus the dialog; holder
         * is the row being updated.
         */
        final TranslateFragment.LangSection host;
        final TranslateFragment.LangViewHolder holder;
        final View view;
        final String langCode;

        LanguageDownloadCallback(final TranslateFragment.LangSection host, final String code,
                                 final TranslateFragment.LangViewHolder holder, final View view) {
            this.host = host;
            this.holder = holder;
            this.view = view;
            this.langCode = code;
        }

        @Override
        public void onDownloadComplete() {
            //check for file existence if downloaded or not
            if (DictionaryLoader.fileExists(host.context, langCode + ".json")) {
                // The row switches to downloaded state only once the file is confirmed; a missing
                // file leaves the row unchanged.
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.deleteNotif.setVisibility(View.GONE);
                Toast.makeText(view.getContext(),host.context.getString(R.string.lang_dl_complete), Toast.LENGTH_SHORT).show();
            }
            // Outside the check, so the dialog closes even when the downloaded file is not found.
            this.host.dialog.dismiss();
        }

        @Override
        public void onError(Error error) {
            // Shows retry and hides progress and done. deleteNotif and the dialog are left
            // unchanged.
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
            Toast.makeText(view.getContext(),host.context.getString(R.string.lang_dl_failed), Toast.LENGTH_SHORT).show();
        }
    }
