/*
 * Loads a newspaper issue and its earlier issues into one flat list of cells for the paper detail
 * view. The constructor starts the first load at once, loadMore fetches the earlier issue named by
 * lastPaperId, and refresh reloads the starting id. loadPaper walks a model's entities, sections
 * and cells in order. It stamps each cell with the current name, section, date, update time and a
 * per-section index, then flags where name, section or date differ from the previous cell. Cells
 * collect in pendingCells and are merged into cells when the stream completes, followed by a
 * footer cell of type 12 or 13. The loading flag allows only one load at a time.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.cmic.mmnews.hot.detail.view.PaperDetailView;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.hot.model.PaperCellEntity;
import com.cmic.mmnews.hot.model.PaperCellInfo;
import com.cmic.mmnews.hot.model.PaperDetailModel;
import com.cmic.mmnews.hot.model.PaperEntity;
import com.cmic.mmnews.hot.service.PaperListService;
import com.cmic.mmnews.hot.utils.AdvertClickHandler;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class NewsPaperPresenter extends BasePresenter<PaperDetailView> {
  private Context context;
  /**
   * The id given at construction. refresh reloads it, and every cell records it as parentPaperid.
   */
  private int paperId  = 0;//初始paperId
  private int currentPaperId =-1;//目前paper的id
  /**
   * Starts at -1, which also makes loadPaper update the play button from the first model.
   */
  private int lastPaperId =-1;//上一期paperId, -1或0表示没有更多
  private String paperName = "";//报纸名称, 使用者必须判空(首次加载之前是空的)
  private String paperDate = "";//报纸日期, 使用者必须判空(首次加载之前是空的)

  /**
   * Taken in seconds from each entity and copied to its cells. onNext then turns each cell's copy
   * into milliseconds.
   */
  private long updateTime = 0;//更新时间
  private String paperType = "";//版类型
  /**
   * Reset for each section, so cell numbers start at 1 in every section.
   */
  private int cellCounter = 0;//用于给自定义索引计数
  /**
   * Cleared only when a load yields cells. Until then, a failed load shows the error view.
   */
  private boolean firstLoad = false;//是否首次加载
  /**
   * Makes loadPaper drop a request made while another is running, instead of queuing it.
   */
  private boolean loading = false;//是否正在加载
  /**
   * Makes the next completion replace cells instead of appending to them, provided new cells
   * arrived.
   */
  private boolean refreshing = false;//是否下拉刷新
  private Subscription loadSubscription;
  /**
   * Everything the view shows, including the trailing status cell.
   */
  private List<PaperCellInfo> cells;
  /**
   * Cells of the running load, held until it completes so that they join cells in one step.
   */
  private List<PaperCellInfo> pendingCells;//待更新数据
  /**
   * The last advert shown. It stays set after a later load hides the advert.
   */
  private AdvertInfo advertInfo;

  public NewsPaperPresenter(Context context, PaperDetailView paperDetailView, int paperId) {
    super(context, paperDetailView);
    this.context = context;
    this.paperId = paperId;
    this.currentPaperId = paperId;
    // The progress indicator is shown before the first load starts here in the constructor.
    if(view!=null){
      view.showProgress();
    }
    this.firstLoad = true;
    loadPaper(this.currentPaperId);

  }

  @Override
  public void onStart() {
    super.onStart();
    // Page shown is logged as pageOn 1 and page hidden as pageOn 2, both with loadType 0.
    logPageView(1, 0);
  }

  @Override
  public void onStop() {
    super.onStop();
    logPageView(2, 0);
  }



  /** 加载更多paper
   */
  public void loadMore() {
    if (!loading) {
      // Logged with loadType 2 even when no request follows.
      logPageView(1, 2);
      // Only a trailing type 13 cell means an earlier issue exists; a type 12 cell loads nothing.
      // This reads the last element, so cells must already hold at least the footer.
      if (cells.get(cells.size()-1).type == 13) {
        loadPaper(lastPaperId);
      }
    }
  }


  /** 下拉刷新,加载新paper
   */
  public void refresh() {
    // Ignored while another load is running.
    if (loading) {
      return;
    }
    // No other load can be running at this point, so loadPaper will not drop this request and the
    // flag is consumed by its completion or error.
    refreshing = true;
    // Reloads the id this presenter was created with, not currentPaperId.
    loadPaper(paperId);
  }

  /**
   更新底栏信息
   */
  public void updateBarForPosition(int beforePosition, int afterPosition) {
    // Out-of-range positions and a missing view are ignored.
    if (cells == null || afterPosition < 0 || afterPosition >= cells.size()||view==null) {
      return;
    }

    // The bar shows the name and date that loadPaper stamped on this cell.
    PaperCellInfo afterCell = cells.get(afterPosition);
    //更新底栏
    view.updateBarInfo(afterCell.paperName,afterCell.date);
  }

  /*加载paper,分为两个步骤:
  1.请求数据
  */
  private void loadPaper(final int paperId) {
    if (loading) {
      return;
    }
    loading = true;
    // The request runs when the pipeline is subscribed. An unsuccessful response or a thrown
    // exception goes to onError.
    loadSubscription = Observable.create(new Observable.OnSubscribe<PaperDetailModel>() {
      @Override public void call(Subscriber<? super PaperDetailModel> subscriber) {
        try {
          PaperListService service = new PaperListService(getContext());
          ApiResponseObj<PaperDetailModel> responseObj = service.getPaper(paperId);
          if (ApiUtils.isSuccess(responseObj)&&responseObj.data != null) {
            subscriber.onNext(responseObj.data);
            subscriber.onCompleted();
          } else {
            subscriber.onError(ErrorToaster.toSimpleException(responseObj));
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    }).compose(RxTransformers.<PaperDetailModel>errorTransformer())
      .flatMap(new Func1<PaperDetailModel, Observable<PaperEntity>>() {
        @Override public Observable<PaperEntity> call(PaperDetailModel model) {
          if(model ==null ){
            return Observable.error(new SimpleException(getContext().getString(com.cmic.mmnews.hot.R.string.weak_network)));
          }

          // lastPaperId is -1 only before any model has been read or when the server itself
          // returned -1, so the play button is normally set from the first issue only.
          if (lastPaperId==-1) {
            view.updatePlayButtom(model);
          }
          // Overwritten before any cell of this model is emitted, so every cell below picks up
          // this model's date.
          paperDate = model.date;
          currentPaperId = model.paperId;
          lastPaperId = model.lastPaperId;
          if(model.paperEntities!=null && model.paperEntities.size()>0){
            // The advert shows only when isNotBefore holds for its end time against now and fails
            // for its begin time against now; otherwise the view hides it. This check runs only
            // for models that have entities.
            if(view!=null
                    && model.advertInfo!=null
                    && model.advertInfo.getImgurl()!=null
                    && DateUtils.isNotBefore(model.advertInfo.getEndtime(), DateUtils.getCurrentDateTime())
                    && !DateUtils.isNotBefore(model.advertInfo.getBegintime(), DateUtils.getCurrentDateTime())){
              advertInfo = model.advertInfo;
              view.showTopAdvert(model.advertInfo.getImgurl(),model.advertInfo.getTitle());
            }else {
              view.NoUpdateAdvertView();
            }
            return Observable.from(model.paperEntities);
          }
          return Observable.empty();
        }
      })
      .doOnNext(new Action1<PaperEntity>() {
        @Override public void call(PaperEntity paperEntity) {
          // Entities, sections and cells come from in-memory lists, so each flatMap emits in order
          // and these fields hold the current entity's values while its cells pass through.
          if (paperName == null || !paperName.equals(paperEntity.name)) {//名称不同则更新名称
            paperName = paperEntity.name;
          }
          updateTime = paperEntity.updateTime;//更新时间
        }
      })
      .flatMap(new Func1<PaperEntity, Observable<PaperCellEntity>>() {
        @Override public Observable<PaperCellEntity> call(PaperEntity paperEntity) {
          if (paperEntity.paperCellEntities != null && paperEntity.paperCellEntities.size() > 0) {
            return Observable.from(paperEntity.paperCellEntities);
          }
          return Observable.empty();
        }
      })
      .doOnNext(new Action1<PaperCellEntity>() {
        @Override public void call(PaperCellEntity paperCellEntity) {
          if (paperType == null || !paperType.equals(paperCellEntity.name)) {
            paperType = paperCellEntity.name;
          }
          cellCounter = 0;//每次更新到列表类型中,自定义索引需要重置
        }
      })
      .flatMap(new Func1<PaperCellEntity, Observable<PaperCellInfo>>() {
        @Override public Observable<PaperCellInfo> call(PaperCellEntity paperCellEntity) {
          if (paperCellEntity.paperCellInfos != null && paperCellEntity.paperCellInfos.size() > 0) {
            return Observable.from(paperCellEntity.paperCellInfos);
          }
          return Observable.empty();
        }
      })
      .doOnNext(new Action1<PaperCellInfo>() {
        @Override public void call(PaperCellInfo paperCellInfo) {
          //设置paperCellInfo基本信息
          paperCellInfo.parentPaperid = NewsPaperPresenter.this.paperId;
          paperCellInfo.paperName = paperName;
          paperCellInfo.paperType = paperType;
          paperCellInfo.date = paperDate;
          paperCellInfo.updateTime = updateTime;
          // The pre-increment makes numbering start at 1 after the reset in the section step.
          paperCellInfo.no = ++cellCounter;
        }
      })
      .scan(new Func2<PaperCellInfo, PaperCellInfo, PaperCellInfo>() {
        // scan emits the first cell unchanged and compares each later cell with the one before it.
        // Example: cells A/X, A/X, A/Y, B/Y (paper/section) get no flags, no flags, showType, then
        // showName and showType. The first cell's flags are set in onCompleted.
        @Override public PaperCellInfo call(PaperCellInfo preCellInfo, PaperCellInfo curCellInfo) {
          if (!curCellInfo.paperName.equals(preCellInfo.paperName)) {
            //paper更新了
            curCellInfo.showName = true;
            curCellInfo.showType = true;
          } else if (!curCellInfo.paperType.equals(preCellInfo.paperType)) {
            //paper不更新,但是type更新了.
            curCellInfo.showType = true;
          }
          if (!curCellInfo.date.equals(preCellInfo.date)) {
            curCellInfo.showDate = true;
          }

          return curCellInfo;
        }
      })
      .doOnSubscribe(new Action0() {
        @Override public void call() {
          // Created lazily before any cell is emitted, because onNext adds to pendingCells.
          if (cells == null) {
            cells = new ArrayList<>();
          }
          if (pendingCells == null) {
            pendingCells = new ArrayList<>();
          }
        }
      })
      .subscribe(new Observer<PaperCellInfo>() {
        @Override public void onCompleted() {
          loading = false;
          // A refresh that returned no cells keeps the old list.
          if (refreshing) {
            refreshing = false;
            if (pendingCells.size() > 0) {
              cells.clear();
            }
          }

          if (cells!=null && cells.size()>0) {
            // A trailing type 13 cell is removed so the new footer ends the list; a type 12 cell
            // stays.
            PaperCellInfo cellInfo = cells.get(cells.size()-1);
            //如果最后面有"去刷新"的按钮,则移到数据最后面
            if (cellInfo.type == 13) {
              cells.remove(cellInfo);
            }
          }
          if (pendingCells.size() > 0) {
            if(firstLoad){
              firstLoad = false;
            }
            // The first new cell always shows its section. It also shows name and date when it
            // follows existing cells, so after a refresh has cleared cells only showType is set.
            pendingCells.get(0).showType = true;

            //将新数据更新到现有数据中
            if (cells.size()>0) {
              pendingCells.get(0).showName = true;
              pendingCells.get(0).showDate = true;
            }
            cells.addAll(pendingCells);
            pendingCells.clear();
          }

          //在末尾添加状态cell
          if (lastPaperId == -1 || lastPaperId == 0) {
            //没有更多了
            PaperCellInfo refreshCell = new PaperCellInfo();
            // Type 12 ends the list when lastPaperId is -1 or 0. Otherwise type 13 is added, which
            // lets loadMore fetch lastPaperId.
            refreshCell.type = 12;
            cells.add(refreshCell);
          }else {
            //还有上一期,显示加载更多
            PaperCellInfo refreshCell = new PaperCellInfo();
            refreshCell.type = 13;
            cells.add(refreshCell);
          }
          view.dismissionProgress();
          view.dismissionErrorView();
          if(cells==null|| cells.size()==0){
            view.showErrorView();
          }else {
            //刷新列表
            view.updatePaperView(cells);
            view.dismissHeaderOrFooter();
          }
        }


        @Override public void onNext(PaperCellInfo paperCellInfo) {
          // Example: 60 seconds becomes 60000 milliseconds.
          paperCellInfo.updateTime = paperCellInfo.updateTime * 1000;//服务器返回的是秒,这里返回要乘1000
          pendingCells.add(paperCellInfo);
        }

        @Override public void onError(Throwable e) {
          // Both flags are cleared so later refresh and loadMore calls are accepted again.
          loading = false;
          refreshing = false;
          ErrorToaster.showError(e);
          if(view!=null){
            view.dismissionProgress();
            view.dismissHeaderOrFooter();
            // The error view appears only while no load has yet delivered cells. Later failures
            // keep the current list and only show the toast.
            if(firstLoad){
              view.showErrorView();
            }
          }
          Logger.logException(NewsPaperActivity.class, e);
        }
      });
  }


  /* 处理广告图片点击 */
  public void openAdvertisement() {
    // advertInfo is null until loadPaper has shown an advert.
    AdvertClickHandler.handleAdvertClick(getContext(),advertInfo);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops a running load so its callbacks no longer touch the view.
    if(loadSubscription!=null && !loadSubscription.isUnsubscribed()){
      loadSubscription.unsubscribe();
    }
  }

  private void logPageView(int pageOn, int loadType) {
    // Type 1 log record keyed by the starting paperId. The timestamp is in seconds.
    LogBuilder.create(1)
      .addParam("pagevar", "paper")
      .addParam("pageid", paperId)
      .addParam("pageon", pageOn)
      .addParam("loadtype", loadType)
      .addParam("pagetxt", "")
      .addParam("notes", "")
      .addParam("dateline", System.currentTimeMillis() / 1000)
      .send(getContext());
  }
}
