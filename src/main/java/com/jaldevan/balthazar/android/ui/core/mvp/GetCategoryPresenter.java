package com.jaldevan.balthazar.android.ui.core.mvp;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the screen's category by id, keeps it as parentCategory and hands it (null when not
 * found) to onCategoryLoaded.
 */
public abstract class GetCategoryPresenter<T extends Mvp.IView> extends BasePresenter<T>
        implements GetCategoryMvp.IPresenter<T> {

    protected final IContentDatasource contentDatasource;

    protected Category parentCategory;

    protected GetCategoryPresenter(IContentDatasource contentDatasource) {
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void loadCategory(String categoryId) {
        contentDatasource.getCategory(categoryId, category -> {
            // Set before onCategoryLoaded runs, so the subclass can already read parentCategory
            // there. A missing category stores null here too.
            parentCategory = category;
            onCategoryLoaded(category);
        });
    }

    protected abstract void onCategoryLoaded(Category category);

    /**
     * The jobs under a header for each of their domains, the domains the member wishes first, then
     * the others in their order of appearance; a job in several domains is listed under each. Jobs
     * without a domain come last, under no header.
     */
    protected List<Object> sortJobs(@Nullable List<Job> jobs, @Nullable User user) {
        // Null jobs give an empty list, never null.
        List<Object> items = new ArrayList<>();
        if (jobs == null) {
            return items;
        }
        // Wished domains are held as ids and compared with domain.id().
        Set<String> wishedDomains = SponsorUtils.getUserWishedDomains(user);
        // LinkedHashMap keeps domains in order of first appearance. The non-wished domains keep
        // this order below.
        Map<Domain, List<Job>> jobsByDomain = new LinkedHashMap<>();
        List<Job> jobsWithoutDomain = new ArrayList<>();
        for (Job job : jobs) {
            // A null or empty domain list sends the job to the end, under no header.
            if (job.domains() == null || job.domains().isEmpty()) {
                jobsWithoutDomain.add(job);
            } else {
                for (Domain domain : job.domains()) {
                    List<Job> domainJobs = jobsByDomain.get(domain);
                    if (domainJobs == null) {
                        domainJobs = new ArrayList<>();
                        jobsByDomain.put(domain, domainJobs);
                    }
                    domainJobs.add(job);
                }
            }
        }
        // Two passes: wished domains first, then the rest, each in order of first appearance.
        // Example: A[d1], B[d2, d1], C[] with d2 wished gives d2, B, d1, A, B, C.
        List<Domain> domains = new ArrayList<>(jobsByDomain.keySet());
        List<Domain> sortedDomains = new ArrayList<>();
        for (Domain domain : domains) {
            if (wishedDomains.contains(domain.id())) {
                sortedDomains.add(domain);
            }
        }
        for (Domain domain : domains) {
            if (!wishedDomains.contains(domain.id())) {
                sortedDomains.add(domain);
            }
        }
        for (Domain domain : sortedDomains) {
            // The result mixes Domain headers and Job rows, so readers tell them apart by type.
            items.add(domain);
            items.addAll(jobsByDomain.get(domain));
        }
        items.addAll(jobsWithoutDomain);
        return items;
    }
}
