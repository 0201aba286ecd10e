/*
 * Phone host for a job detail. It reads the job id extra and looks the job up synchronously in the
 * content datasource to title the toolbar. It then puts a JobDetailFragment for the same id into
 * the fragment container. The fragment is added only on first creation, because after recreation
 * the fragment manager restores it.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Hosts a job's detail on phones, titled with the job.
 */
@Deprecated
public class JobDetailActivity extends BaseFragmentActivity {

    private static final String EXTRA_JOB_ID = "jobId";

    public static void start(Context context, String jobId) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra(EXTRA_JOB_ID, jobId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);

        String jobId = getIntent().getStringExtra(EXTRA_JOB_ID);
        // Without an id there is no lookup; a missing id or a job getJob does not return both
        // leave the toolbar title null.
        Job job = jobId != null ? DatasourceFactory.contentDatasource(this).getJob(jobId) : null;
        setupToolbar(job != null ? job.title() : null);

        // Skipped on recreation, where replacing would swap the restored fragment for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, JobDetailFragment.newInstance(jobId))
                    .commit();
        }
    }
}
