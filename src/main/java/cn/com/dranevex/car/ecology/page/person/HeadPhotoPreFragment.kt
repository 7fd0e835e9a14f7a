/*
 * Declares an empty class with no fields, methods or base type.
 */
package cn.com.dranevex.car.ecology.page.person

class HeadPhotoPreFragment {
}
