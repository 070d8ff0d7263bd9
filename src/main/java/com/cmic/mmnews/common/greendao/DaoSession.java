/*
 * Gives each session its own DAO instances for the four cache tables. The constructor clones the
 * configs that DaoMaster registered and attaches an identity scope of the requested type to each
 * copy. It then builds one DAO per copy, with this session as owner, and registers each DAO under
 * its entity class. The getters return those same DAO objects for the life of the session.
 */
package com.cmic.mmnews.common.greendao;

import com.cmic.mmnews.common.bean.NewsInfoCache;
import com.cmic.mmnews.common.bean.RecommendTopicCache;
import com.cmic.mmnews.common.bean.VideoCellCache;
import com.cmic.mmnews.common.bean.VideoCellInfoCache;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 本地缓存responses数据对象Session管理器
 * 
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig newsInfoCacheConfig;
	private final DaoConfig recommendTopicCacheConfig;
	private final DaoConfig videoCellCacheConfig;
	private final DaoConfig videoCellInfoCacheConfig;

    private final NewsInfoCacheDao newsInfoCacheDao;
    private final RecommendTopicCacheDao recommendTopicCacheDao;
    private final VideoCellCacheDao videoCellCacheDao;
    private final VideoCellInfoCacheDao videoCellInfoCacheDao;

	public DaoSession(Database db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

        // Cloning means the identity scope set up on the next line belongs to this session's copy
        // rather than to the master's shared config. The map must hold all four DAO classes, or
        // get returns null and the clone call throws.
        newsInfoCacheConfig = daoConfigMap.get(NewsInfoCacheDao.class).clone();
        newsInfoCacheConfig.initIdentityScope(type);

        recommendTopicCacheConfig = daoConfigMap.get(RecommendTopicCacheDao.class).clone();
        recommendTopicCacheConfig.initIdentityScope(type);

        videoCellCacheConfig = daoConfigMap.get(VideoCellCacheDao.class).clone();
        videoCellCacheConfig.initIdentityScope(type);

        videoCellInfoCacheConfig = daoConfigMap.get(VideoCellInfoCacheDao.class).clone();
        videoCellInfoCacheConfig.initIdentityScope(type);

        newsInfoCacheDao = new NewsInfoCacheDao(newsInfoCacheConfig, this);
        recommendTopicCacheDao = new RecommendTopicCacheDao(recommendTopicCacheConfig, this);
        videoCellCacheDao = new VideoCellCacheDao(videoCellCacheConfig, this);
        videoCellInfoCacheDao = new VideoCellInfoCacheDao(videoCellInfoCacheConfig, this);

        // Mapping each entity class to its DAO lets the inherited generic methods, such as insert
        // or load by entity type, find the right DAO.
        registerDao(NewsInfoCache.class, newsInfoCacheDao);
        registerDao(RecommendTopicCache.class, recommendTopicCacheDao);
        registerDao(VideoCellCache.class, videoCellCacheDao);
        registerDao(VideoCellInfoCache.class, videoCellInfoCacheDao);
	}

    public NewsInfoCacheDao getNewsInfoCacheDao() {
        return newsInfoCacheDao;
    }

    public RecommendTopicCacheDao getRecommendTopicCacheDao() {
        return recommendTopicCacheDao;
    }

    public VideoCellCacheDao getVideoCellCacheDao() {
        return videoCellCacheDao;
    }

    public VideoCellInfoCacheDao getVideoCellInfoCacheDao() {
        return videoCellInfoCacheDao;
    }

}
