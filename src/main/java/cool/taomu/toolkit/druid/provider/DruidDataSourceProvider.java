/*
 * Builds one Druid connection pool and gives it to Guice as the DataSource. The constructor
 * creates an unconfigured pool. Guice then calls each @Inject setter with the constant bound under
 * its taomu.jdbc name, and each setter writes straight into that pool. The four connection setters
 * are required and the rest are optional. get returns the same pool object, so every setting has
 * to be injected before the pool is handed out; Guice does this by running method injection before
 * it uses the provider.
 */
package cool.taomu.toolkit.druid.provider;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import javax.sql.DataSource;

public class DruidDataSourceProvider implements Provider<DataSource> {

	/**
	 * The one pool that every setter configures and get returns; it is created once in the
	 * constructor and never replaced.
	 */
	private DruidDataSource dataSource;

	/**
	 * The pool starts with Druid's own defaults, and any optional setting that Guice does not
	 * inject keeps that default.
	 */
	public DruidDataSourceProvider() {
		dataSource = new DruidDataSource();
	}

	/**
	 * Required: if no constant named taomu.jdbc.driver is bound, Guice reports an error instead of
	 * creating this provider. The same holds for the url, username and password setters below.
	 */
	@Inject
	public void setDriver(@Named("taomu.jdbc.driver") String driverClass) {
		dataSource.setDriverClassName(driverClass);
	}

	@Inject
	public void setJdbcUrl(@Named("taomu.jdbc.url") String url) {
		dataSource.setUrl(url);
	}

	@Inject
	public void setUname(@Named("taomu.jdbc.username") String uname) {
		dataSource.setUsername(uname);
	}

	@Inject
	public void setPasswd(@Named("taomu.jdbc.password") String pwd) {
		dataSource.setPassword(pwd);
	}

	/**
	 * 连接池可选配置项
	 */

	@Inject(optional = true)
	public void autoCommit(@Named("taomu.jdbc.autoCommit") boolean value) {
		// Guice calls an optional setter only when its named constant is bound, so each pool
		// option can be set independently of the others.
		dataSource.setDefaultAutoCommit(value);
	}

	@Inject(optional = true)
	public void readOnly(@Named("taomu.jdbc.readOnly") boolean value) {
		dataSource.setDefaultReadOnly(value);
	}

	@Inject(optional = true)
	public void transactionIsolation(@Named("taomu.jdbc.transactionIsolation") Integer value) {
		// The isolation level is passed through as given, using the java.sql.Connection constants;
		// for example, 2 means TRANSACTION_READ_COMMITTED.
		dataSource.setDefaultTransactionIsolation(value);
	}

	@Inject(optional = true)
	public void defaultCatalog(@Named("taomu.jdbc.defaultCatalog") String value) {
		dataSource.setDefaultCatalog(value);
	}

	@Inject(optional = true)
	public void name(@Named("taomu.jdbc.name") String value) {
		dataSource.setName(value);
	}

	/**
	 * Primitive parameters take values converted from the bound constant; Guice skips an optional
	 * setter whose value does not convert, as if unbound, so the pool keeps Druid's default.
	 */
	@Inject(optional = true)
	public void initialSize(@Named("taomu.jdbc.initialSize") int value) {
		// The value is forwarded without checks, so any required relation between initialSize,
		// minIdle and maxActive is left to Druid to enforce.
		dataSource.setInitialSize(value);
	}

	@Inject(optional = true)
	public void maxActive(@Named("taomu.jdbc.maxActive") int value) {
		dataSource.setMaxActive(value);
	}

	@Inject(optional = true)
	public void minIdle(@Named("taomu.jdbc.minIdle") int value) {
		dataSource.setMinIdle(value);
	}

	@Inject(optional = true)
	public void maxWait(@Named("taomu.jdbc.maxWait") long value) {
		// A long parameter takes the bound constant converted to a number, so the text "60000"
		// arrives here as 60000L.
		dataSource.setMaxWait(value);
	}

	@Inject(optional = true)
	public void notFullTimeoutRetryCount(@Named("taomu.jdbc.notFullTimeoutRetryCount") int value) {
		dataSource.setNotFullTimeoutRetryCount(value);
	}

	@Inject(optional = true)
	public void validationQuery(@Named("taomu.jdbc.validationQuery") String value) {
		// The query text is stored as given and is not checked or run here.
		dataSource.setValidationQuery(value);
	}

	@Inject(optional = true)
	public void validationQueryTimeout(@Named("taomu.jdbc.validationQueryTimeout") int value) {
		dataSource.setValidationQueryTimeout(value);
	}

	@Inject(optional = true)
	public void testOnBorrow(@Named("taomu.jdbc.testOnBorrow") boolean value) {
		dataSource.setTestOnBorrow(value);
	}

	@Inject(optional = true)
	public void testOnReturn(@Named("taomu.jdbc.testOnReturn") boolean value) {
		dataSource.setTestOnReturn(value);
	}

	@Inject(optional = true)
	public void testWhileIdle(@Named("taomu.jdbc.testWhileIdle") boolean value) {
		dataSource.setTestWhileIdle(value);
	}

	@Inject(optional = true)
	public void poolPreparedStatements(@Named("taomu.jdbc.poolPreparedStatements") boolean value) {
		dataSource.setPoolPreparedStatements(value);
	}

	@Inject(optional = true)
	public void sharePreparedStatements(@Named("taomu.jdbc.sharePreparedStatements") boolean value) {
		dataSource.setSharePreparedStatements(value);
	}

	@Inject(optional = true)
	public void maxPoolPreparedStatementPerConnectionSize(@Named("taomu.jdbc.maxPoolPreparedStatementPerConnectionSize") int value) {
		dataSource.setMaxPoolPreparedStatementPerConnectionSize(value);
	}

	@Inject(optional = true)
	public void clearFiltersEnable(@Named("taomu.jdbc.clearFiltersEnable") boolean value) {
		dataSource.setClearFiltersEnable(value);
	}

	@Inject(optional = true)
	public void queryTimeout(@Named("taomu.jdbc.queryTimeout") int value) {
		dataSource.setQueryTimeout(value);
	}

	@Inject(optional = true)
	public void transactionQueryTimeout(@Named("taomu.jdbc.transactionQueryTimeout") int value) {
		dataSource.setTransactionQueryTimeout(value);
	}

	@Inject(optional = true)
	public void maxWaitThreadCount(@Named("taomu.jdbc.maxWaitThreadCount") int value) {
		dataSource.setMaxWaitThreadCount(value);
	}

	@Inject(optional = true)
	public void accessToUnderlyingConnectionAllowed(@Named("taomu.jdbc.accessToUnderlyingConnectionAllowed") boolean value) {
		dataSource.setAccessToUnderlyingConnectionAllowed(value);
	}

	@Inject(optional = true)
	public void timeBetweenEvictionRunsMillis(@Named("taomu.jdbc.timeBetweenEvictionRunsMillis") long value) {
		// Like the other Millis settings, the number is handed to Druid unchanged; nothing here
		// converts it between time units.
		dataSource.setTimeBetweenEvictionRunsMillis(value);
	}

	@Inject(optional = true)
	public void minEvictableIdleTimeMillis(@Named("taomu.jdbc.minEvictableIdleTimeMillis") long value) {
		dataSource.setMinEvictableIdleTimeMillis(value);
	}

	@Inject(optional = true)
	public void maxEvictableIdleTimeMillis(@Named("taomu.jdbc.maxEvictableIdleTimeMillis") long value) {
		dataSource.setMaxEvictableIdleTimeMillis(value);
	}

	@Inject(optional = true)
	public void phyTimeoutMillis(@Named("taomu.jdbc.phyTimeoutMillis") long value) {
		dataSource.setPhyTimeoutMillis(value);
	}

	@Inject(optional = true)
	public void removeAbandoned(@Named("taomu.jdbc.removeAbandoned") boolean value) {
		// Only turns the behaviour on or off; the timeout it uses comes separately from
		// removeAbandonedTimeoutMillis below.
		dataSource.setRemoveAbandoned(value);
	}

	@Inject(optional = true)
	public void removeAbandonedTimeoutMillis(@Named("taomu.jdbc.removeAbandonedTimeoutMillis") long value) {
		dataSource.setRemoveAbandonedTimeoutMillis(value);
	}

	@Inject(optional = true)
	public void logAbandoned(@Named("taomu.jdbc.logAbandoned") boolean value) {
		dataSource.setLogAbandoned(value);
	}

	@Inject(optional = true)
	public void maxOpenPreparedStatements(@Named("taomu.jdbc.maxOpenPreparedStatements") int value) {
		dataSource.setMaxOpenPreparedStatements(value);
	}

	@Inject(optional = true)
	public void timeBetweenConnectErrorMillis(@Named("taomu.jdbc.timeBetweenConnectErrorMillis") long value) {
		dataSource.setTimeBetweenConnectErrorMillis(value);
	}

	@Override
	public DataSource get() {
		// Returns the same field on every call, so all injection points share one configured pool
		// rather than each getting a new one.
		return dataSource;
	}

}
