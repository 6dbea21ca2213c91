package id.calbevel.berkarya.kamusdaerah.ui;

import android.view.View;
import android.widget.Toast;

import i.b.a;
import i.b.c;

import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.utils.DictionaryLoader;

/**
 * Updates one language row and the host dialog from the outcome of a download.
 */
class LanguageDownloadCallback  implements c {
        final DownloadHost host;
        final LanguageHolder holder;
        final View view;
        final String langCode;

        LanguageDownloadCallback(final DownloadHost host, final String code,
                                 final LanguageHolder holder, final View view) {
            this.host = host;
            this.holder = holder;
            this.view = view;
            this.langCode = code;
        }

        @Override
        public void a() {
            //check for file existence if downloaded or not
            if (DictionaryLoader.fileExists(host.context, langCode + ".json")) {
                holder.retryView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.doneView.setVisibility(View.VISIBLE);
                holder.actionView.setVisibility(View.GONE);
                Toast.makeText(view.getContext(),host.context.getString(R.string.lang_dl_complete), Toast.LENGTH_SHORT).show();
            }
            this.host.dialog.dismiss();
        }

        @Override
        public void a(a error) {
            // Shows retry and hides progress and done. actionView and the dialog are left
            // unchanged.
            holder.retryView.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.doneView.setVisibility(View.GONE);
            Toast.makeText(view.getContext(),host.context.getString(R.string.lang_dl_failed), Toast.LENGTH_SHORT).show();
        }
    }
