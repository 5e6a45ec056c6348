<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="xarch" uri="http://www.zentatro.com/xarch/functions" %>
<%-- the constants of the enum named by the class parameter, e.g. values.jsp?class=com.zentatro.xarch.core.logger.Logger$Level --%>
<ul><c:forEach items="${xarch:values(param['class'])}" var="constant"><li>${constant}</li></c:forEach></ul>
