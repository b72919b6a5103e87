/*
 * Shows the books of one category as a list; picking a book opens the review plan editor for it
 * and finishes the hosting activity. newInstance puts the category in the arguments. initData
 * finds that category's structure in a BookStructureViewModel and has the fragment's viewModel
 * load its books. initListeners gives the binding the viewModel and the adapter. Changes to
 * BookStructureViewModel's result LiveData mark the plan's book as selected in the adapter.
 */
package com.welderex.wear

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import com.welderex.wear.base.widgets.SpacingItemDecoration
import com.welderex.wear.pojo.StudyBookEntity
import com.welderex.wear.ui.adapter.MemorizeColumnAdapter
import com.welderex.wear.ui.modules.review.activity.ReviewPlanEditActivity

class BookListFragment : BaseBindingFragment<BookSelectionViewModel, RecyclerListBinding>() {

    private val viewModelLazy = lazy {
        obtainViewModel(BookStructureViewModel::class.java)
    }

    private val adapterLazy = lazy {
        MemorizeColumnAdapter().apply {
            // A book whose dtype is null or empty goes straight to the editor with its own id.
            // Otherwise the user chooses among the books that resolveBooks finds for its dtype
            // entries.
            setOnItemClickListener { adapter, view, position ->
                val book = data[position]
                book.run {
                    if (dtype.isNullOrEmpty()) {
                        this@BookListFragment.openReviewPlanEdit(this.bookId.toString())
                    } else {
                        showBookVersionDialog(
                            this@BookListFragment,
                            viewModel.resolveBooks(this.bookId),
                        )
                    }
                }
            }
        }
    }

    companion object {

        private fun showBookVersionDialog(
            fragment: BookListFragment,
            books: ArrayList<StudyBookEntity>,
        ) {
            // Each label is the book's name, or its title when the name is null, and the chosen
            // position indexes back into books to get the id.
            PickerDialogs.showOptionPicker(
                fragment.context,
                fragment.getString(R.string.book_version_title),
                object : OnOptionSelectListener {
                    override fun onOptionSelected(value: String?, code: String?, position: Int) {
                        fragment.openReviewPlanEdit(books.get(position).bookId.toString())
                    }
                }).run {
                setOptions(books.mapNotNull {
                    it.name ?: it.title
                })
                show()
            }
        }

        private fun onBookResultChanged(
            fragment: BookListFragment,
            result: ReviewPlan,
        ) {
            // The full refresh follows setSelectedBookId so every visible row is rebound against
            // the new selection.
            fragment.adapterLazy.value.setSelectedBookId(result.bookId)
            fragment.adapterLazy.value.notifyDataSetChanged()
        }

        private fun BookListFragment.openReviewPlanEdit(bookId: String) {
            // 打开复习计划编辑页并关闭当前页面
            val bundle = bundleOf(
                "extra_book_id" to bookId,
            )
            Intent(context, ReviewPlanEditActivity::class.java).apply {
                putExtras(bundle)
                startActivity(this)
            }
            // Finishing the hosting activity after starting the editor means pressing back in the
            // editor does not return to this screen.
            activity?.finish()
        }

        private fun obtainViewModel(
            fragment: BookListFragment,
            clazz: Class<out ViewModel?>,
        ): ViewModel {
            return fragment.obtainViewModel(clazz)
        }

        /**
         * Stores the category under the same key that initData reads back.
         */
        fun newInstance(category: String): BookListFragment {
            val args = bundleOf(
                "extra_books_category" to category,
            )
            return BookListFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_memo_books_list

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        viewModelLazy.value.apply {
            // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so
            // updates stop when that view is destroyed.
            getResultLiveData().observe(viewLifecycleOwner) {
                onBookResultChanged(this@BookListFragment, it)
            }
        }
    }

    override fun initData() {
        // If the arguments have no category, or no loaded structure matches it, nothing is loaded.
        arguments?.getString("extra_books_category")?.let { category ->
            viewModelLazy.value?.findBookStructure(category)?.let {
                viewModel.loadBooks(it)
            }
        }
    }

    override fun initListeners() {
        binding.apply {
            viewModel = this@BookListFragment.viewModel
            adapter = adapterLazy.value
            recyclerView.addItemDecoration(SpacingItemDecoration(36, 32))
        }
    }
}
