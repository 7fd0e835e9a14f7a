/*
 * Event codes shared by home pages; selectCity handles SELECT_CITY_EVENT.
 */
package cn.com.dranevex.car.ecology.page.home

const val REFRESH_HOME_TAB_PAGE = 10011
const val SELECT_CITY_EVENT = 10010
