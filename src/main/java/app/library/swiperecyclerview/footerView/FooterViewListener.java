package app.library.swiperecyclerview.footerView;

public interface FooterViewListener {
	void onNetChange(boolean isNetConnect);

	void onLoadingMore();

	void onNoMore(CharSequence noMoreText);

	void onError(CharSequence error);
}
